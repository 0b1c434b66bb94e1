package com.bririrex.app.ui.activity.car;

/**
 * Runnable that refreshes the activity title and data.
 */
class AdvancedSettingRefreshRunnable implements Runnable {

    final DeviceAdvancedSettingActivity activity;

    AdvancedSettingRefreshRunnable(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Rebuilds the title and then reloads the data; the update runnable reloads the data only.
        activity.initTitle();
        activity.refreshData();
    }
}
