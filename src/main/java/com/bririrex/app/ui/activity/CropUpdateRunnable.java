/*
 * Syncs VideoCropActivity with the device currently selected in activity.device. On a switch to a
 * different, non-busy device, it cancels a running crop transfer and moves the activity's listener
 * to that device's thumb manager. In every case it updates the lock button.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

import java.util.ArrayList;

class CropUpdateRunnable implements Runnable {
    final VideoCropActivity activity;

    CropUpdateRunnable(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FileTransfer cropInfo;
        DeviceInfo selectedDevice = activity.device.getCurOprDev();
        // The comparison is by identity, so only a different DeviceInfo object counts as a switch;
        // a busy target leaves curCropDevice and deviceController on the old device.
        if (selectedDevice != activity.curCropDevice && !selectedDevice.busy) {
            // deviceSwitching makes StreamSelectRunnable skip the previously selected thumbnail
            // and choose by pendingSeek or the last stream.
            activity.deviceSwitching = true;
            cropInfo = activity.playerManager.getDownloadedInfo(activity.cropTask);
            if (cropInfo != null && cropInfo.isDownloading) {
                ArrayList tasks = new ArrayList();
                tasks.add(activity.cropTask);
                activity.playerManager.onItemsRemoved(tasks);
            }
            activity.deviceController.removeListener(activity);
            activity.curCropDevice = selectedDevice;
            activity.deviceController = SdkManager.getInstance().userTracker
                    .getThumbManager(activity.curCropDevice);
            activity.deviceController.addListener(activity, true);
        }
        activity.lockButton.setVisibility(selectedDevice.isAssociated() ? View.VISIBLE
                : View.GONE);
        activity.updateLockIcon();
    }
}
