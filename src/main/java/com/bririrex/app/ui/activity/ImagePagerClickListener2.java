package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * Passes every click on a page image to the activity.
 */
class ImagePagerClickListener2 implements View.OnClickListener {
    final ImagePagerActivity activity;

    ImagePagerClickListener2(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.logRunningTime();
    }
}
