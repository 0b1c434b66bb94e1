/*
 * Relays ViewPager events to a PagerSlidingTabStrip, updating its offset, scroll and selected
 * index, then forwards each event to the optional pageChangeListener.
 */
package com.bririrex.app.ui.widget;

import android.support.v4.view.ViewPager;

import com.bririrex.app.sdk.utils.Logger;

/***
 * 页签页面改变监听
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final PagerSlidingTabStrip strip;
    
    TabPageChangeListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        strip.positionOffset = positionOffset;

        // Pixel offset is the fraction of the current tab's width; e.g. offset 0.5 on a 200px tab
        // scrolls 100px past it. A tab child must exist at position.
        strip.scrollToChild(position, (int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));

        strip.invalidate();

        if (strip.pageChangeListener != null) {
            strip.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling settles, snap to the current tab with zero offset so no partial position
        // lingers.
        if(state == ViewPager.SCROLL_STATE_IDLE){
            strip.scrollToChild(strip.viewPager.getCurrentItem(), 0);
        }
        
        if (strip.pageChangeListener != null) {
            strip.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        Logger.log("PagerSlidingTabStrip", "onPageSelected position = "+position);
        // Set before strip.onPageSelected runs, so that method already sees the new index.
        strip.currentPosition = position;
        strip.onPageSelected(position);
        if (strip.pageChangeListener != null) {
            strip.pageChangeListener.onPageSelected(position);
        }
    }
}
