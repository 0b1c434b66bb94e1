/*
 * Recomputes each listed device's cloud state as 1 or 0 from the cloud manager. It invalidates the
 * adapter before the pass and notifies a change after it, so the list redraws with the new values.
 */
package com.bririrex.app.ui.fragment.car;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

class RefreshDriveStateRunnable implements Runnable {
    final CamerasFragment4Car owner;
    RefreshDriveStateRunnable(final CamerasFragment4Car owner) {
        this.owner = owner;
    }

    public void run() {
        owner.adapter.notifyDataSetInvalidated();
        for (final DeviceInfo device : owner.devList) {
            device.cloudState = SdkManager.getInstance().cloudManager.isCloudEnabled(device) ? 1 : 0;
        }
        owner.adapter.notifyDataSetChanged();
    }
}
