/*
 * Click handler that dismisses the given confirm/cancel dialog and then finishes the report
 * activity.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DialogCloseListener implements View.OnClickListener {
    final ReportEditActivity activity;
    final ConfirmCancelDialog dialog;

    DialogCloseListener(ReportEditActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first keeps the dialog's window from outliving the finishing activity.
        dialog.dismiss();
        activity.finish();
    }
}
