/*
 * Runnable that copies the current device's speed, total distance, total time and location into
 * the drive dial of each row showing that device, for devices with GPS only.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.device.msg.DeviceFeatures;

class DriveInfoUpdater implements Runnable {

    final CamerasFragment fragment;

    DriveInfoUpdater(CamerasFragment f) {
        this.fragment = f;
    }

    public void run() {
        DeviceInfo current = fragment.deviceManager.getCurrentDevice();
        for (CameraViewHolder holder : fragment.adapter.holders) {
            if (!holder.currentCamera.equals(current)) {
                continue;
            }
            // Rows of devices without GPS keep their dial unchanged; every matching row is
            // updated, not just the first.
            if (holder.currentCamera.hasGps()) {
                // Speed is divided by 1000 before display, so 36000 gives 36.
                holder.driveDial.setDriveSpeed(current.speed / 1000, true);
                holder.driveDial.setDriveTotalInfo(current.totalDistance, current.totalTime);
                holder.driveDial.setDriveLocation(current.location);
            }
        }
    }
}
