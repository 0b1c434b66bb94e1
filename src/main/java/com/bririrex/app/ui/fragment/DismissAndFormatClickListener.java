/*
 * Click handler that closes the open format dialog and, if the device is connected, starts
 * FormatStorageNewTask on the TaskExecutor.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;

class DismissAndFormatClickListener implements View.OnClickListener {
    final SettingDeviceStorageNewFrament fragment;
    DismissAndFormatClickListener(SettingDeviceStorageNewFrament SettingDeviceStorageNewFrament) {
        this.fragment = SettingDeviceStorageNewFrament;
    }

    @Override
    public void onClick(View v) {
        // A null dialog means it was already closed, so later clicks do nothing.
        if (fragment.formatDialog != null) {
            fragment.formatDialog.dismiss();
            fragment.formatDialog = null;
            if (fragment.deviceInfo.isConnected) {
                // The task reaches the fragment through this listener's fragment field.
                TaskExecutor.execute(new FormatStorageNewTask(this));
            }
        }
    }

}
