/*
 * Handles the confirm click of a delete-device dialog. It closes the dialog and returns to
 * MainActivity. It then removes the activity's device from the settings manager's device list and
 * calls deleteDevice with the device's bssid.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DeleteDeviceClickListener implements View.OnClickListener {
    final DeviceSettingActivity activity;
    final ConfirmCancelDialog dialog;

    DeleteDeviceClickListener(DeviceSettingActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent mainIntent = new Intent(activity, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the front and
        // finishes every activity above it, including this settings screen.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mainIntent);
        SdkManager.getInstance().settingsManager.getDevices().remove(activity.device);
        SdkManager.getInstance().settingsManager.deleteDevice(activity.device.bssid);
    }
}
