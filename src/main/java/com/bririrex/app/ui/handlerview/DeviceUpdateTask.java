/*
 * Named VRunnable that saves a device through the settings manager and then re-enables
 * ShakeHandsService. The owner reference is stored, but work() does not read it.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.service.ShakeHandsService;

class DeviceUpdateTask extends VRunnable {
    final UpdateInstallHandler owner;
    final DeviceInfo device;

    DeviceUpdateTask(UpdateInstallHandler owner, String name, DeviceInfo device) {
        super(name);
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void work() {
        SdkManager.getInstance().settingsManager.updateDevice(device);
        // The handshake service is re-enabled only after updateDevice returns; an exception from
        // updateDevice leaves it unchanged.
        ShakeHandsService.setEnable(true);
    }
}
