/*
 * Keeps the image pager's bars in step with system UI changes. When visibility becomes 0 while the
 * activity has its bars hidden, it shows them and schedules them to hide again. The last value is
 * stored so repeated notifications are ignored.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class ImagePagerUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final AbsImagePagerActivity activity;

    ImagePagerUiVisibilityListener(AbsImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (this.activity.systemUiVisibility != visibility) {
            if (visibility == 0 && this.activity.barsHidden) {
                this.activity.setBarsHidden(false, false);
                this.activity.scheduleHideBars();
            }
            this.activity.systemUiVisibility = visibility;
        }
    }
}
