/*
 * Writes the device model, passed through DevModelRules.stripCustomPrefix, into statusText via
 * setTextOrHide. It is a Runnable so that the update can be posted and run later.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.consts.DevModelRules;

class DeviceInfoShowRunnable implements Runnable {

    final SlideSettingActivity  activity;
    final DeviceInfo device;

    DeviceInfoShowRunnable(SlideSettingActivity activity,DeviceInfo device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void run() {
        activity.setTextOrHide(activity.statusText, DevModelRules.stripCustomPrefix(device.model, device));
    }
}
