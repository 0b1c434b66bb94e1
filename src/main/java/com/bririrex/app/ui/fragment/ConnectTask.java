/*
 * Runnable that re-enables and restarts the ShakeHandsService. It then marks every adapter row
 * showing the target device as visible and loading.
 */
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

    public void run() {
        Intent intent = new Intent(fragment.mainActivity, ShakeHandsService.class);
        ShakeHandsService.setEnable(true);
        // Stopping before starting makes the service go through a fresh start even if it was
        // already running.
        fragment.mainActivity.stopService(intent);
        fragment.mainActivity.startService(intent);
        for (CameraViewHolder holder : fragment.adapter.holders) {
            // Uses equals, unlike the identity check in ConnectCheckTask, and updates every
            // matching row rather than just the first.
            if (device.equals(holder.currentCamera)) {
                // playDevice changes only if some row shows this device.
                fragment.playDevice = device;
                holder.relativeLayout.setVisibility(View.VISIBLE);
                fragment.adapter.startLoading(holder);
            }
        }
        // An extra redraw happens only when needRefresh is set.
        if (fragment.needRefresh) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
