package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

class ShareCancelClickListener implements View.OnClickListener {
    final ShareEditActivity activity;
    final WaitingCancelDialog2 dialog;

    ShareCancelClickListener(ShareEditActivity activity, WaitingCancelDialog2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Cancelling closes the dialog first, then finishes the whole share screen.
        dialog.dismiss();
        activity.finish();
    }
}
