package com.bririrex.app.ui.activity.car;

/**
 * Runnable that asks the activity to refresh the device info view.
 */
class BaseSettingRefreshRunnable implements Runnable {

    final DeviceBaseSettingActivity activity;

    BaseSettingRefreshRunnable(DeviceBaseSettingActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        activity.refreshView();
    }
}
