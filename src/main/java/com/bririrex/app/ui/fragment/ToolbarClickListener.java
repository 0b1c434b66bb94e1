package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.helper.DeviceConnector;

import java.util.List;

class ToolbarClickListener implements View.OnClickListener {

    final CamerasFragment fragment;

    ToolbarClickListener(CamerasFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_share_tip_view:
                fragment.showShareDialog(fragment.deviceManager.getCurrentDevice());
                break;
            case R.id.local_find_view:
                // The flag is set even when no Wi-Fi device is found.
                fragment.hideSecondTip = true;
                List<DeviceInfo> devices = fragment.deviceManager.getDevices();
                // One device connects at once, several refresh the list to pick from, and none
                // does nothing more.
                if (devices.size() == 1) {
                    DeviceConnector.connectDevice(fragment.mainActivity, devices.get(0), null, true);
                } else if (devices.size() > 1) {
                    fragment.refreshDevices();
                }
                break;
            case R.id.untying_devices_view:
                // Set before the dialog opens, so the tip stays hidden afterwards.
                fragment.hideFirstTip = true;
                fragment.showDeviceBindDialog();
                break;
        }
    }
}
