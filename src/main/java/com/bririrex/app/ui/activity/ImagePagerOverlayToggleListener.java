/*
 * Click listener that flips the image pager activity's overlay by calling toggleOverlay on each
 * click.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class ImagePagerOverlayToggleListener implements View.OnClickListener {
    final ImagePagerActivity activity;

    ImagePagerOverlayToggleListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.toggleOverlay();
    }
}
