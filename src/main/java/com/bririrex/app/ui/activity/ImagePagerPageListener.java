/*
 * Forwards each newly selected pager position to the activity's showPage; scroll progress and
 * scroll state changes are ignored.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class ImagePagerPageListener implements OnPageChangeListener {
    final ImagePagerActivity activity;

    ImagePagerPageListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is passed as given, with no bounds check here.
        this.activity.showPage(position);
    }
}
