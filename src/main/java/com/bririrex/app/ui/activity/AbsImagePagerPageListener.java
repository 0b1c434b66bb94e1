package com.bririrex.app.ui.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Records the selected page and lets the activity refresh its title.
 */
class AbsImagePagerPageListener implements OnPageChangeListener {
    final AbsImagePagerActivity activity;

    AbsImagePagerPageListener(AbsImagePagerActivity activity) {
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
        // The current page is recorded, then the subclass refreshes its title for it.
        this.activity.currentPosition = position;
        this.activity.showPermissionDialog(position);
    }
}
