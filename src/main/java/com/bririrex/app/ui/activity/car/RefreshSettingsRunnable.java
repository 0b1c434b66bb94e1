/*
 * Runnable that refreshes the settings screen, first which views are visible and then the device
 * parameter values shown in them.
 */
package com.bririrex.app.ui.activity.car;

/**
 * 界面显示刷新类
 *
 */
class RefreshSettingsRunnable implements Runnable {
    final DeviceBaseSettingActivity activity;

    RefreshSettingsRunnable(DeviceBaseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshViewVisibility();
        this.activity.refreshDeviceParams();
    }
}
