package com.bririrex.app.ui.activity.car;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;

/**
 * Listener for the format confirmation dialog.
 */
class ResetUserConfirmListener implements View.OnClickListener {

    final DeviceAdvancedSettingActivity activity;

    ResetUserConfirmListener(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clearing the dialog reference below turns every click after the first into a no-op.
        if (activity.loadingDialog == null)
            return;
        activity.loadingDialog.dismiss();
        activity.loadingDialog = null;
        // The format is sent only while the device is connected.
        if (activity.device.isConnected) {
            TaskExecutor.execute(new ConfirmActionTask(this));
        }

    }
}
