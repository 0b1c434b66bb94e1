/*
 * Handles the confirm button of a ConfirmCancelDialog on the player screen. It opens the SIM flow
 * for the activity's currentDevice and then dismisses the dialog.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

/**
 * 确认对话框点击监听器，负责执行确认操作并关闭对话框
 */
class SimPlansConfirmListener implements View.OnClickListener {
    final RemoteLivePlayerActivity activity;
    final ConfirmCancelDialog dialog;

    SimPlansConfirmListener(RemoteLivePlayerActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Opens the SIM plans before closing the dialog.
        activity.openSimFlow(activity.currentDevice);
        dialog.dismiss();
    }
}
