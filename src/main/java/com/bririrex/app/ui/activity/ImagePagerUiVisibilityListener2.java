/*
 * Reacts to system UI visibility changes for the image pager, skipping repeats of the stored
 * value. When the flags drop to 0 while the overlay is visible, it calls setOverlayVisible with
 * both flags false and schedules a hide, then stores the value.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class ImagePagerUiVisibilityListener2 implements View.OnSystemUiVisibilityChangeListener {
    final ImagePagerActivity activity;

    ImagePagerUiVisibilityListener2(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (this.activity.systemUiVisibility != visibility) {
            if (visibility == 0 && this.activity.overlayVisible) {
                this.activity.setOverlayVisible(false, false);
                this.activity.scheduleOverlayHide();
            }

            this.activity.systemUiVisibility = visibility;
        }

    }
}
