package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

/**
 * Deletes the device once the network is back. Until then, a loading prompt is shown.
 */
class CameraAddCallback extends LevelHolder {

    DeviceInfo device;
    CamerasFragment fragment;

    CameraAddCallback(CamerasFragment fragment, DeviceInfo device) {
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public void onLevelChanged(int level) {
    }

    @Override
    public boolean checkState(boolean switchEnable, boolean hasTimeLimit) {
        String promptMsg = fragment.getString(R.string.device_camera_add_ing_notice);
        boolean enable = switchEnable;
        if (enable) {
            fragment.deleteDevice(device);
        } else {
            BaseDialog.dismissAll();
            LoadingDialog.create(fragment.mainActivity, promptMsg).setDuration(30);
        }
        return enable;
    }

    @Override
    public void updateState(boolean switchEnable, boolean hasTimeLimit) {
        // If the switch is still off, loading is dismissed and a warning shown. If it is on,
        // dialogs close and the device is deleted.
        if (!switchEnable) {
            LoadingDialog.dismissCurrent();
            ToastUtils.show(R.string.camera_switch_off_gprs_notice);
        } else {
            BaseDialog.dismissAll();
            fragment.deleteDevice(device);
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
