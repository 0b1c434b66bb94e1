/*
 * Confirms removal of the device shown by the settings activity. It closes the dialog and the
 * activity, then drops the device from the in-memory list and deletes its stored record by bssid.
 * finish() only schedules the close, so activity.device can still be read afterwards.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.widget.dialog.BaseDialog;

class DeviceRemoveClickListener implements View.OnClickListener {
    final NvtDevSettingActivity activity;
    final BaseDialog dialog;

    DeviceRemoveClickListener(NvtDevSettingActivity activity,
            BaseDialog baseDialog) {
        this.activity= activity;
        this.dialog= baseDialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.finish();
        SdkManager.getInstance().settingsManager.getDevices().remove(this.activity.device);
        SdkManager.getInstance().settingsManager.deviceDao.delete(this.activity.device.bssid);
    }
}
