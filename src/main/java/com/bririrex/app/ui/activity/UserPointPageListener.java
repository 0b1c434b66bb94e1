/*
 * On every page change, calls isBackHandled on both cached point pages, page 1 first, and ignores
 * the return values.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.view.ViewPager;

class UserPointPageListener implements ViewPager.OnPageChangeListener {

    final UserPointActivity activity;

    UserPointPageListener(UserPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ignore
    }

    @Override
    public void onPageSelected(int position) {
        // Pages are created lazily by UserPointPagerAdapter.getItem, so either slot can still be
        // null here.
        if (this.activity.pages[1] != null) {
            this.activity.pages[1].isBackHandled();
        }
        if (this.activity.pages[0] != null) {
            this.activity.pages[0].isBackHandled();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // ignore
    }
}
