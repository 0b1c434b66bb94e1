/*
 * Pager listener that forwards each selected page to the main activity's pageSelectDone; scroll
 * callbacks are ignored.
 */
package com.bririrex.app.ui.activity.car;

import android.support.v4.view.ViewPager;

import com.bririrex.app.sdk.utils.Logger;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity4Car activity;

    MainPageChangeListener(MainActivity4Car activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Any exception from pageSelectDone is caught and logged as a warning, so a page selection
        // never throws out of the pager callback.
        try {
            this.activity.pageSelectDone(position);
        } catch (Exception e) {
            Logger.warn("MainActivity", "MainActivity.setOnPageChangeListener.pageSelectDone, if app start init, no need fixed", e);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
