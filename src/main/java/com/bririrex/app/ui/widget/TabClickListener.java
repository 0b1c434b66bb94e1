/*
 * Click handler for one tab of a PagerSlidingTabStrip, bound to that tab's index; it switches
 * pages without animation unless the tab is a blocked center tab.
 */
package com.bririrex.app.ui.widget;

import android.view.View;

import com.bririrex.app.sdk.utils.Logger;

/**
 * 页签点击监听
 */
class TabClickListener implements View.OnClickListener {
    
    final PagerSlidingTabStrip strip;
    final int position;
    
    TabClickListener(PagerSlidingTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        Logger.log("PagerSlidingTabStrip", "onClick position = "+position);
        //不是中间页签或者可以选中中间页签才执行
        if(!strip.isCenterTab(position) || strip.canSelectCenterItem){
            strip.viewPager.setCurrentItem(position, false);
        }
        // Fires even when the center tab blocked the page change, so callers still see the tap.
        if(strip.pageClickListener != null){
            strip.pageClickListener.onTabSelected(position);
        }
    }
}
