/*
 * Callback for the device share flow. When updateState reports failure it stops the fragment's
 * share timer and shows a toast. On success it creates a CameraShareDialog for the device, stores
 * it in fragment.shareDialog and shows it. isActive and checkState always return false, and level
 * changes are ignored.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.CameraShareDialog;

class ProgressCallback extends LevelHolder {
    final CamerasFragment fragment;
    final DeviceInfo device;

    ProgressCallback(CamerasFragment outer, DeviceInfo dev) {
    	this.fragment=outer;
        this.device = dev;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean checkState(boolean first, boolean second) {
        return false;
    }

    @Override
    public void updateState(boolean success, boolean second) {
        if(!success) {
        	fragment.stopShareTimer();
            ToastUtils.show(R.string.connect_device_failed);
        } else {
        	fragment.shareDialog = new CameraShareDialog(fragment.mainActivity, this.device);
            fragment.shareDialog.show();
        }

    }

    @Override
    public void onLevelChanged(int level) {
    }
}
