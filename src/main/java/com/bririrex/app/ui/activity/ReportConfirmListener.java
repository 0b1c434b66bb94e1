/*
 * Handles the confirm button of the input dialog for a listed user. It reads the entered reason
 * and, only when that is non-empty, closes the dialog and starts SubmitReportTask.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.InputDialog;

class ReportConfirmListener implements View.OnClickListener {
    final FavDetailUserActivity activity;
    final InputDialog        dialog;
    final User               user;

    ReportConfirmListener(FavDetailUserActivity ac, InputDialog d, User u) {
        activity = ac;
        dialog = d;
        user = u;
    }

    @Override
    public void onClick(View v) {
        String reason = dialog.getInputText();
        // An empty reason leaves the dialog open and sends nothing.
        if (!StringUtils.isEmpty(reason)) {
            dialog.dismiss();
            TaskExecutor.execute(new SubmitReportTask(this, reason));
        }
    }
}
