package com.bririrex.app.ui.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Records the selected page. Title and count refresh are skipped while suppressRefresh is set.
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
        // The current page is always updated, even while refresh is suppressed.
        this.activity.setCurrentPage(position);
        if (!this.activity.suppressRefresh) {
            AbsImagePagerActivity.updatePageTitle(this.activity);
            AbsImagePagerActivity.updatePageCount(this.activity);
        }

    }
}
