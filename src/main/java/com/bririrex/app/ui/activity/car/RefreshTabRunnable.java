/*
 * Runnable that refreshes the main activity's pager indicator when run, holding only the activity.
 */
package com.bririrex.app.ui.activity.car;

class RefreshTabRunnable implements Runnable {
    final MainActivity4Car activity;

    RefreshTabRunnable(MainActivity4Car activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.pagerIndicator.refresh();
    }
}
