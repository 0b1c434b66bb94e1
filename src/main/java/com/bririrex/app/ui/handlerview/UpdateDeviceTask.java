/*
 * Named VRunnable that saves the UI handler's outer.curUpDevice through the settings manager and
 * then re-enables ShakeHandsService.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.service.ShakeHandsService;

class UpdateDeviceTask extends VRunnable {
    final UpdateUiHandler owner;

    UpdateDeviceTask(UpdateUiHandler owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void work() {
        // The device is read when work runs, not when the task is built, so the saved device is
        // whatever curUpDevice holds at that moment.
        SdkManager.getInstance().settingsManager.updateDevice(owner.outer.curUpDevice);
        ShakeHandsService.setEnable(true);
    }
}
