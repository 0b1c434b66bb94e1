/*
 * Click handler for the cancel action of a confirm/cancel dialog. It dismisses the dialog first
 * and then finishes the share edit screen.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ShareCancelClickListener implements View.OnClickListener {
    final ShareEditActivity activity;
    final ConfirmCancelDialog dialog;

    ShareCancelClickListener(ShareEditActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
