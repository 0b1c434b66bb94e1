/*
 * Runnable that redraws the main activity's tab bar through its refresh method.
 */
package com.bririrex.app.ui.activity;

class MainRefreshRunnable implements Runnable {
    final MainActivity activity;

    MainRefreshRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.tabBar.refresh();
    }
}
