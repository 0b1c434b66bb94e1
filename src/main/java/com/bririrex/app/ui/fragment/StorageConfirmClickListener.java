/*
 * Confirm handler for SettingDeviceStorageFragment's dialog: it closes waitDialog, then starts
 * FormatStorageTask if the device is connected.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;

class StorageConfirmClickListener implements View.OnClickListener {
    final SettingDeviceStorageFragment fragment;
    StorageConfirmClickListener(SettingDeviceStorageFragment SettingDeviceStorageFragment) {
        this.fragment = SettingDeviceStorageFragment;
    }

    @Override
    public void onClick(View v) {
        // waitDialog must be set here; clearing it leaves the fragment with no open dialog.
        fragment.waitDialog.dismiss();
        fragment.waitDialog = null;
        if (fragment.deviceInfo.isConnected) {
            TaskExecutor.execute(new FormatStorageTask(this));
        }
    }
}
