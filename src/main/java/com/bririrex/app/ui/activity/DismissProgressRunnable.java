/*
 * A Runnable that hides the device settings screen's trip views by calling
 * setTripViewsVisible(false) when it runs.
 */
package com.bririrex.app.ui.activity;

class DismissProgressRunnable implements Runnable {
    final DeviceSettingActivity activity;

    DismissProgressRunnable(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setTripViewsVisible(false);
    }
}
