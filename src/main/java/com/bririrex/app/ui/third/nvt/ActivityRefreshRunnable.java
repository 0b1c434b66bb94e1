/*
 * Runnable that, when run, first hides the activity's unused views and then loads its device
 * information.
 */
package com.bririrex.app.ui.third.nvt;

class ActivityRefreshRunnable implements Runnable {

    final NvtDevSettingActivity activity;

    ActivityRefreshRunnable(NvtDevSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.hideUnusedViews();

        activity.loadDeviceInfo();
    }
}
