/*
 * Runnable that, when run, calls VideoCropActivity.updateBattery on whatever thread runs it.
 */
package com.bririrex.app.ui.activity;

class CropRefreshRunnable implements Runnable {
    final VideoCropActivity activity;

    CropRefreshRunnable(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateBattery();
    }
}
