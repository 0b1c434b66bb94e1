/*
 * Runnable that stops the shake-hands service, switches its static enable flag off, then, for
 * every view holder whose camera equals the given device, shows the drive info panel with that
 * device's GPS status text.
 */
package com.bririrex.app.ui.fragment.car;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.bdlocation.TrackService;
import com.bririrex.app.ui.service.ShakeHandsService;

 class StopShakeHandsTask implements Runnable {
    final CamerasFragment4Car  fragment;
    final DeviceInfo           dev;
                 
    StopShakeHandsTask(CamerasFragment4Car fragment, DeviceInfo dev) {
        this.fragment = fragment;
        this.dev = dev;
    }

    @Override
    public void run() {
        Intent intent = new Intent(fragment.activity, ShakeHandsService.class);
        fragment.activity.stopService(intent);
        ShakeHandsService.setEnable(false);
        // It changes views, so under Android's rules it has to run on the UI thread.
        for (CameraViewHolder vh : fragment.adapter.holders) {
            if (dev.equals(vh.camera)) {
                vh.driveInfoPanel.setVisibility(View.VISIBLE);
                vh.driveInfoText.setText(TrackService.getGpsStatus(dev));
            }
        }
    }
}
