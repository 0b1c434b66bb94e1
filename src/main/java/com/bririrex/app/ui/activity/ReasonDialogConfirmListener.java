/*
 * Handles the confirm button of the reason list dialog. It reads the selected text before
 * dismissing the dialog, then starts a DeleteEventWithReasonTask with that text.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.OptionListDialog;

class ReasonDialogConfirmListener implements View.OnClickListener {
    final EventDetailActivity activity;
    final OptionListDialog dialog;

    ReasonDialogConfirmListener(EventDetailActivity activity, OptionListDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String reason = this.dialog.getSelectedText();
        this.dialog.dismiss();
        TaskExecutor.execute(new DeleteEventWithReasonTask(this, reason));
    }
}
