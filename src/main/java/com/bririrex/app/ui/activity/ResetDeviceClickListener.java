/*
 * Handles the confirm click of the reset dialog. It queues a ResetDeviceTask on TaskExecutor and
 * then dismisses the dialog; the task reaches the activity through this listener.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ResetDeviceClickListener implements View.OnClickListener {
    final DeviceSettingActivity activity;
    final ConfirmCancelDialog dialog;

    ResetDeviceClickListener(DeviceSettingActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TaskExecutor.execute(new ResetDeviceTask(this));
        dialog.dismiss();
    }
}
