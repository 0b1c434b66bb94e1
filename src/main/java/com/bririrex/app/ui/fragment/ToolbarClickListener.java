package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

import java.util.List;

class ToolbarClickListener implements View.OnClickListener {

    final CamerasFragment fragment;

    ToolbarClickListener(CamerasFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_cameras_add:
                fragment.addDevice();
                break;
            case R.id.view_cameras_wifi:
                // The flag is set even when no Wi-Fi device is found.
                fragment.addPending = true;
                List<DeviceInfo> devices = fragment.deviceManager.getDevices();
                // One device connects at once, several open a chooser, and none does nothing more.
                if (devices.size() == 1) {
                    fragment.context.connectDevice(devices.get(0));
                } else if (devices.size() > 1) {
                    fragment.context.showDeviceChooser();
                }
                break;
            case R.id.view_cameras_remove:
                // Set before the dialog opens so the result can be matched to this request.
                fragment.removePending = true;
                fragment.context.showRemoveDialog();
                break;
        }
    }
}
