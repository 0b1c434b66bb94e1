/*
 * Confirm handler for a ConfirmCancelDialog: it closes the dialog, calls setResultData(true), then
 * finishes, so the result is set before the screen closes.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class LocEditDismissClickListener implements android.view.View.OnClickListener {
    final ConfirmCancelDialog dialog;
    final LocEditActivity activity;

    LocEditDismissClickListener(LocEditActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        activity.setResultData(true);
        activity.finish();
    }
}
