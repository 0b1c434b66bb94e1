/*
 * Click handler bound to a ConfirmCancelDialog: it first runs VideoCropActivity.cancelPlayback and
 * then dismisses the dialog, so both happen on one tap.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class CropCancelClickListener implements View.OnClickListener {
    final VideoCropActivity activity;
    final ConfirmCancelDialog dialog;

    CropCancelClickListener(VideoCropActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.cancelPlayback();
        dialog.dismiss();
    }
}
