/*
 * Writes the GPS status of the current device into the first list row that shows it and then
 * stops, leaving rows for other devices untouched.
 */
package com.bririrex.app.ui.fragment.car;

import android.view.View;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.device.msg.DeviceFeatures;
import com.bririrex.app.sdk.bz.i.bdlocation.TrackService;

class UpdateTimeTextRunnable implements Runnable {
    final CamerasFragment4Car owner;
    UpdateTimeTextRunnable(final CamerasFragment4Car owner) {
        this.owner = owner;
    }

    public void run() {
        final DeviceInfo res = owner.devManager.getCurrentDevice();
        for (final CameraViewHolder viewholder : owner.adapter.holders) {
            // Here equals is called on the holder's camera, so a null current device matches no
            // row and nothing changes.
            if (!viewholder.camera.equals(res)) continue;
            viewholder.driveInfoText.setText(TrackService.getGpsStatus(res));
            // A device with drive info but a hidden panel triggers a
            // full adapter refresh.
            if (viewholder.camera.hasGps() && viewholder.driveInfoPanel.getVisibility() != View.VISIBLE) {
                owner.adapter.notifyDataSetChanged();
            }
            break;
        }
    }
}
