package com.bririrex.app.ui.activity;

import android.support.v4.view.ViewPager;

import com.bririrex.app.sdk.utils.Logger;

/**
 * 底部轨迹内容翻页监听
 */
class BottomPagerChangeListener implements ViewPager.OnPageChangeListener {

    final TraceDetailActivity activity;

    BottomPagerChangeListener(TraceDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Updates on every scroll callback, not only on selection, so the tab icons can change
     * many times during one swipe with the leftmost visible page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.activity.currentPage = position;
        Logger.debug("TraceDetailActivity", "BottomPagerChangerListner curViewIndex=" + this.activity.currentPage);
        this.activity.updateModeIcons(position);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
