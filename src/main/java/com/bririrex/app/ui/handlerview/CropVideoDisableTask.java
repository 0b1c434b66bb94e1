/*
 * Named VRunnable work that turns playback mode off for the device currently being operated,
 * through the SDK settings manager. It is the counterpart of CropVideoEnableTask.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.VRunnable;

class CropVideoDisableTask extends VRunnable {
    final CropVideoDownHandler owner;

    CropVideoDisableTask(CropVideoDownHandler owner, String name) {
        super(name);
        this.owner = owner;
    }

    /**
     * @see com.bririrex.app.sdk.utils.VRunnable#work()
     */
    @Override
    public void work() {
        SdkManager.getInstance().settingsManager.setPlaybackMode(owner.currentDevice.getCurOprDev(), false);
    }
}
