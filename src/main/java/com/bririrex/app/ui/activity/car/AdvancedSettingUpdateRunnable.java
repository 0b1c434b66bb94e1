/*
 * Wraps a refresh of the advanced settings activity's data in a Runnable so it can be posted
 * later; unlike the refresh runnable, it leaves the title alone.
 */
package com.bririrex.app.ui.activity.car;

/**
 * Runnable that refreshes the activity data.
 */
class AdvancedSettingUpdateRunnable implements Runnable {

    final DeviceAdvancedSettingActivity activity;

    AdvancedSettingUpdateRunnable(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        activity.refreshData();
    }
}
