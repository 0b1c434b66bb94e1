/*
 * Runnable that finds the adapter row showing the current device and sets its status text to the
 * GPS status. It redraws the whole list when the device has GPS but the row's header is not yet
 * visible.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.device.msg.DeviceFeatures;
import com.bririrex.app.sdk.bz.i.bdlocation.TrackService;

class DeviceNameUpdater implements Runnable {

    final CamerasFragment fragment;

    DeviceNameUpdater(CamerasFragment f) {
        this.fragment = f;
    }

    public void run() {
        DeviceInfo current = fragment.deviceManager.getCurrentDevice();
        for (CameraViewHolder holder : fragment.adapter.holders) {
            if (!holder.currentCamera.equals(current)) {
                continue;
            }
            holder.statusText.setText(TrackService.getGpsStatus(current));
            // A full redraw lets the adapter rebind the row and show the header; otherwise only
            // the status text changes.
            if (holder.currentCamera.hasGps() && holder.headerView.getVisibility() != View.VISIBLE) {
                fragment.adapter.notifyDataSetChanged();
            }
            // Only the first matching row is updated.
            break;
        }
    }
}
