/*
 * Passes each click to the select activity's onImageClick; the clicked view is not used.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class ImagePagerSelectClickListener implements View.OnClickListener {
    final ImagePagerSelectActivity activity;

    ImagePagerSelectClickListener(ImagePagerSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onImageClick();
    }
}
