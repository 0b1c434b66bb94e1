package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

/**
 * 对话框关闭按钮点击监听器
 */
class DialogDismissClickListener implements View.OnClickListener {
    final RemoteLivePlayerActivity activity;
    final WaitingCancelDialog2 dialog;

    DialogDismissClickListener(RemoteLivePlayerActivity activity, WaitingCancelDialog2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog first, then tells the activity the wait was cancelled.
        dialog.dismiss();
        activity.startBackgroundTask();
    }
}
