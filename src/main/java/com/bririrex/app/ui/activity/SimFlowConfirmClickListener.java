package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

class SimFlowConfirmClickListener implements View.OnClickListener {
    final SimFlowSettingActivity activity;
    final WaitingCancelDialog2 dialog;

    SimFlowConfirmClickListener(SimFlowSettingActivity owner, WaitingCancelDialog2 waitingDialog) {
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
