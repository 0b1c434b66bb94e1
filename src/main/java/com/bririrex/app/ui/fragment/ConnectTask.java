package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.service.ShakeHandsService;

class ConnectTask implements Runnable {

    final CamerasFragment fragment;
    final DeviceInfo device;

    ConnectTask(CamerasFragment f, DeviceInfo target) {
        this.fragment = f;
        this.device = target;
    }

    /**
     * Enables the service and then restarts it by stopping and starting it.
     */
    public void run() {
        Intent intent = new Intent(fragment.context, ShakeHandsService.class);
        ShakeHandsService.setEnable(true);
        fragment.context.stopService(intent);
        fragment.context.startService(intent);
        for (CameraViewHolder holder : fragment.adapter.holders) {
            if (device.equals(holder.currentCamera)) {
                // currentDevice changes only if some row shows this device.
                fragment.currentDevice = device;
                holder.relativeLayout.setVisibility(View.VISIBLE);
                fragment.adapter.startLoading(holder);
            }
        }
        // An extra redraw happens only when refreshOnResume is set.
        if (fragment.refreshOnResume) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
