package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

class RefreshShareStateRunnable implements Runnable {

    CamerasFragment fragment;

    RefreshShareStateRunnable(CamerasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The list is invalidated first. Then each device gets shareState 1 if sharing, else 0,
        // and the adapter is notified.
        fragment.cameraAdapter.notifyDataSetInvalidated();
        for (DeviceInfo info : fragment.devices) {
            info.shareStatus = SdkManager.getInstance().cloudManager.isSharing(info) ? 1 : 0;
        }
        fragment.cameraAdapter.notifyDataSetChanged();
    }

}
