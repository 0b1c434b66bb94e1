/*
 * Runnable that stops and disables the ShakeHandsService. For every row showing the device, it
 * then makes the layout visible, sets the status text to the GPS status and stops loading.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.bdlocation.TrackService;
import com.bririrex.app.ui.service.ShakeHandsService;

class DisconnectTask implements Runnable {

    final DeviceInfo device;
    final CamerasFragment fragment;

    DisconnectTask(CamerasFragment f, DeviceInfo target) {
        this.fragment = f;
        this.device = target;
    }

    public void run() {
        Intent intent = new Intent(fragment.mainActivity, ShakeHandsService.class);
        // Unlike ConnectTask, the service is stopped before its enable flag is cleared, and it is
        // not restarted.
        fragment.mainActivity.stopService(intent);
        ShakeHandsService.setEnable(false);
        for (CameraViewHolder holder : fragment.adapter.holders) {
            if (device.equals(holder.currentCamera)) {
                holder.relativeLayout.setVisibility(View.VISIBLE);
                holder.statusText.setText(TrackService.getGpsStatus(device));
                fragment.adapter.stopLoading(holder);
            }
        }
    }
}
