/*
 * Handles the confirm button of the quit-reason input. An empty reason keeps the dialog open with
 * a prompt. Otherwise the dialog closes and a QuitEventWithReasonTask runs with the text.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.InputDialog;

class ReasonInputConfirmListener implements View.OnClickListener {
    final EventDetailActivity activity;
    final InputDialog dialog;

    ReasonInputConfirmListener(EventDetailActivity activity, InputDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String reason = this.dialog.getInputText();
        if (StringUtils.isEmpty(reason)) {
            ToastUtils.showLong(R.string.input_reason);
            return;
        }
        this.dialog.dismiss();
        TaskExecutor.execute(new QuitEventWithReasonTask(this, reason));
    }
}
