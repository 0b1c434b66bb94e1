package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

/**
 * Confirm handler for reset. It queues ResetDeviceTask and closes the dialog without waiting for
 * the result.
 */
class ResetDeviceClickListener implements View.OnClickListener {
    final DeviceSettingActivity activity;
    final WaitingCancelDialog2 dialog;

    ResetDeviceClickListener(DeviceSettingActivity activity, WaitingCancelDialog2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TaskExecutor.execute(new ResetDeviceTask(this));
        dialog.dismiss();
    }
}
