/*
 * Runnable that opens the owner's update dialog for one device, passing -1 as the first argument,
 * so the call can be posted and run later.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

class DeviceUpgradeRunnable implements Runnable {
    final UpdateInstallHandler owner;
    final DeviceInfo device;

    DeviceUpgradeRunnable(UpdateInstallHandler owner, DeviceInfo device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void run() {
        owner.showUpdateDialog(-1, device);
    }
}
