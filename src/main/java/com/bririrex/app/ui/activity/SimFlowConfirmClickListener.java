package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class SimFlowConfirmClickListener implements View.OnClickListener {
    final SimFlowSettingActivity activity;
    final ConfirmCancelDialog dialog;

    SimFlowConfirmClickListener(SimFlowSettingActivity owner, ConfirmCancelDialog waitingDialog) {
        activity = owner;
        dialog = waitingDialog;
    }

    @Override
    public void onClick(View v) {
        // The save is queued before the dialog is dismissed. Its result arrives later in
        // SimFlowTask, which also redraws the stop switch.
        TaskExecutor.execute(new SimFlowTask(this));
        dialog.dismiss();
    }
}
