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
        // The list is invalidated first. Then each device's share state is fetched, and the
        // adapter is notified.
        fragment.adapter.notifyDataSetInvalidated();
        for (DeviceInfo info : fragment.deviceList) {
            SdkManager.getInstance().vodManager.fetchShareStatus(info.shareStatus);
        }
        fragment.adapter.notifyDataSetChanged();
    }

}
