/*
 * Confirm-button handler for unbinding a device. It dismisses the dialog, returns to the main
 * screen, and then removes the current device from the settings manager's device list and deletes
 * its stored record by bssid.
 */
package com.bririrex.app.ui.activity.car;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class UnbindDeviceClickListener implements View.OnClickListener {
    final DeviceBaseSettingActivity activity;
    final ConfirmCancelDialog dialog;

    UnbindDeviceClickListener(DeviceBaseSettingActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // FLAG_ACTIVITY_CLEAR_TOP returns to the main screen and finishes the
        // activities above it.
        Intent intent = new Intent(this.activity, MainActivity4Car.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        // The same currentDevice object is removed from the in-memory list and used for the bssid
        // of the stored-record delete.
        SdkManager.getInstance().settingsManager.getDevices().remove(this.activity.currentDevice);
        SdkManager.getInstance().settingsManager.deviceDao.delete(this.activity.currentDevice.bssid);
    }
}
