/*
 * For each list row showing the current device, pushes that device's speed, total time, total
 * distance and location into the row's speed dial, but only when the device has GPS.
 */
package com.bririrex.app.ui.fragment.car;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.device.msg.DeviceFeatures;

class UpdateDriveInfoRunnable implements Runnable {
    final CamerasFragment4Car owner;
    UpdateDriveInfoRunnable(final CamerasFragment4Car owner) {
        this.owner = owner;
    }

    public void run() {
        final DeviceInfo res = owner.devManager.getCurrentDevice();
        for (final CameraViewHolder viewholder : owner.adapter.holders) {
            if (viewholder.camera.equals(res) && viewholder.camera.hasGps()) {
                // Speed is scaled down by 1000 before display; for example, 54000 becomes 54.
                viewholder.speedDial.setDriveSpeed(res.speed / 1000, true);
                viewholder.speedDial.setDriveTotalInfo(res.totalTime, res.totalDistance);
                viewholder.speedDial.setDriveLocation(res.location);
            }
        }
    }
}
