/*
 * Posted by onDeviceConnected once its checks pass. It opens the update dialog at once for that
 * device, and showConfirmUpdateDlg may still decide to skip it.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

class ShowUpdateOnConnectRunnable implements Runnable {
    final UpdateCheckHandler owner;
    final DeviceInfo device;
    ShowUpdateOnConnectRunnable(UpdateCheckHandler owner, DeviceInfo device) {
        this.owner = owner;
        this.device = device;
    }
    @Override
    public void run() {
        owner.showConfirmUpdateDlg(-1, device);
    }
}
