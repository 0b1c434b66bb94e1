/*
 * Handles the confirm button of the delete dialog for one push message. It closes the dialog first
 * and then hands the removal to a PushMsgDeleteTask on TaskExecutor. That task reads this
 * listener's activity and pushMsg.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class PushMsgDeleteClickListener implements View.OnClickListener {
    final PushMulitMsgNewShowActivity activity;
    final ConfirmCancelDialog dialog;
    final VPushMsg pushMsg;

    PushMsgDeleteClickListener(PushMulitMsgNewShowActivity activity,ConfirmCancelDialog dialog,VPushMsg pushMsg){
        this.activity = activity;
        this.dialog = dialog;
        this.pushMsg = pushMsg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        TaskExecutor.execute(new PushMsgDeleteTask(this));
    }
}
