/*
 * Tagged VRunnable that asks the vod service to refresh the cloud status of each bound device with
 * a non-empty bssid, and clears the fragment's queryStarted flag on cleanup.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.List;

class LoadDevicesTask extends VRunnable {

    final CamerasFragment fragment;

    /**
     * The tag is passed to VRunnable unchanged.
     */
    LoadDevicesTask(CamerasFragment f, String tag) {
        super(tag);
        this.fragment = f;
    }

    @Override
    public void work() {
        List<DeviceInfo> devices = fragment.deviceManager.getDevices();
        for (DeviceInfo dev : devices) {
            // Both conditions must hold, so a bound device with an empty bssid is skipped.
            if (dev.isBound && !StringUtils.isEmpty(dev.bssid)) {
                fragment.vodService.refreshCloudStatus(dev);
            }
        }
    }

    @Override
    protected void onCleanup() {
        // Clears the queryStarted flag once the task cleans up.
        fragment.queryStarted = false;
    }
}
