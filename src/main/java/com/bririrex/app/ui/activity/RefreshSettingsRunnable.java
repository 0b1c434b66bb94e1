/*
 * A Runnable that redraws the device settings screen by calling refreshDeviceViews and then
 * refreshDeviceStatus on the activity.
 */
package com.bririrex.app.ui.activity;

class RefreshSettingsRunnable implements Runnable {
    final DeviceSettingActivity activity;

    RefreshSettingsRunnable(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshDeviceViews();
        activity.refreshDeviceStatus();
    }
}
