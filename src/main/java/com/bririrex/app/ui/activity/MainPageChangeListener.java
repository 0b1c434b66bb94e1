/*
 * Forwards ViewPager page selections to MainActivity.pageSelectDone and ignores scroll callbacks.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.view.ViewPager;

import com.bririrex.app.sdk.utils.Logger;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any exception from pageSelectDone is caught and logged as a warning rather than thrown
        // back into ViewPager. The message says this can happen while the app is starting up.
        try {
            this.activity.pageSelectDone(position);
        } catch (Exception e) {
            Logger.warn("MainActivity", "MainActivity.setOnPageChangeListener.pageSelectDone, if app start init, no need fixed", e);
        }
    }
}
