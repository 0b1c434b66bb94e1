/*
 * Handles the confirm button of a delete dialog by dismissing the dialog and then starting a
 * DeleteMsgTask, which reads the activity and message back through this listener's fields.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DeleteMsgClickListener implements android.view.View.OnClickListener {

    final PushMsgShowActivity activity;
    final ConfirmCancelDialog dialog;
    final VPushMsg msg;

    DeleteMsgClickListener(PushMsgShowActivity pushmsgshowactivity,
            ConfirmCancelDialog dialog, VPushMsg vpushmsg) {
        activity = pushmsgshowactivity;
        this.dialog = dialog;
        msg = vpushmsg;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        TaskExecutor.execute(new DeleteMsgTask(this));
    }
}
