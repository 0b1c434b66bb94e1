/*
 * Shows the lock badge on each list row whose device equals the given one while that device is
 * unauthorized, and hides it once authorized. The stored object must be a DeviceInfo.
 */
package com.bririrex.app.ui.fragment.car;

import android.view.View;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

class UpdateRecordVisibilityRunnable implements Runnable {
    final CamerasFragment4Car owner;
    final Object device;
    UpdateRecordVisibilityRunnable(final CamerasFragment4Car owner, final Object object) {
        this.owner = owner;
        this.device = object;
    }

    public void run() {
        for (final CameraViewHolder holder : owner.adapter.holders) {
            final DeviceInfo report = holder.camera;
            if (((DeviceInfo) device).equals(report)) {
                holder.lockBadge.setVisibility(report.isAuthorized ? View.GONE : View.VISIBLE);
            }
        }
    }
}
