/*
 * Handles the confirm click of the sync dialog: it starts ResetCameraListTask and then closes the
 * dialog. The task reaches the activity through this listener's activity field, so both must stay
 * set while the task runs.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

/**
 * Click listener that starts the sync task and closes the wait dialog.
 */
class SyncDialogClickListener implements View.OnClickListener {

    final DeviceBaseSettingActivity activity;

    final ConfirmCancelDialog dialog;

    SyncDialogClickListener(DeviceBaseSettingActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TaskExecutor.execute(new ResetCameraListTask(this));
        dialog.dismiss();
    }
}
