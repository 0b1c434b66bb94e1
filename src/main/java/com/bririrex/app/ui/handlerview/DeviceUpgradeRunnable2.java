package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * Behaves the same as DeviceUpgradeRunnable: shows the upgrade dialog for the given device.
 */
class DeviceUpgradeRunnable2 implements Runnable {
    final UpdateHandler2 owner;
    final DeviceInfo device;

    DeviceUpgradeRunnable2(UpdateHandler2 owner, DeviceInfo device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void run() {
        owner.showUpdateDialog(-1, device);
    }
}
