/*
 * Handles a dialog button on the player screen. It dismisses the ConfirmCancelDialog first and
 * only then calls the activity's startBackgroundTask.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

/**
 * 对话框关闭按钮点击监听器
 */
class DialogDismissClickListener implements View.OnClickListener {
    final RemoteLivePlayerActivity activity;
    final ConfirmCancelDialog dialog;

    DialogDismissClickListener(RemoteLivePlayerActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.startBackgroundTask();
    }
}
