/*
 * Runnable that shows the progress bar on each row for the target device while the account is not
 * connected to it, and hides it otherwise.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

class DeviceVisibilityUpdater implements Runnable {

    final CamerasFragment fragment;
    /**
     * Declared as Object but cast to DeviceInfo on each row, so any other type throws
     * ClassCastException.
     */
    final Object device;

    DeviceVisibilityUpdater(CamerasFragment f, Object target) {
        this.fragment = f;
        this.device = target;
    }

    public void run() {
        for (CameraViewHolder holder : fragment.adapter.holders) {
            if (!((DeviceInfo) device).equals(holder.currentCamera)) {
                continue;
            }
            // For example, once the account connects, a later run sets the bar to GONE.
            boolean active = !fragment.accountUser.isConnectedTo(holder.currentCamera);
            holder.progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }
}
