/*
 * Forwards any click on the image pager to the activity's toggleBars.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class ImagePagerClickListener implements View.OnClickListener {
    final AbsImagePagerActivity activity;

    ImagePagerClickListener(AbsImagePagerActivity ac) {
        activity = ac;
    }

    @Override
    public void onClick(View v) {
        activity.toggleBars();
    }
}
