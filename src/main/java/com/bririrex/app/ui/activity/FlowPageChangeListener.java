/*
 * Keeps the activity's tab state in step with the ViewPager. Each page selection stores the index
 * in currentTab first, then refreshes the tab styling and fragment visibility. Scroll callbacks
 * are ignored.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.view.ViewPager;

import com.bririrex.app.sdk.utils.Logger;

class FlowPageChangeListener implements ViewPager.OnPageChangeListener {

    final SimFlowBusinessActivity activity;


    FlowPageChangeListener(SimFlowBusinessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int i) {
        Logger.log("SimFlowBusinessActivity", "onPageSelected i:" + i);
        activity.currentTab = i;
        activity.updateTabStyle();
        activity.updateFragmentVisibility();
    }

}
