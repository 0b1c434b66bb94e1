/*
 * Watches system UI visibility for the select pager, acting only when the flags differ from the
 * last stored value. When they clear to 0 while controlsVisible is set, it calls showControls and
 * then hideControls, and it records each new value.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class ImagePagerSelectUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final ImagePagerSelectActivity activity;

    ImagePagerSelectUiVisibilityListener(ImagePagerSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (this.activity.systemUiVisibility != visibility) {
            if (visibility == 0 && this.activity.controlsVisible) {
                this.activity.showControls();
                this.activity.hideControls();
            }

            this.activity.systemUiVisibility = visibility;
        }

    }
}
