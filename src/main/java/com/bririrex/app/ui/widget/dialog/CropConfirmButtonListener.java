package com.bririrex.app.ui.widget.dialog;

import android.view.View;

/**
 * A button of the crop confirmation: the dialog closes, and on confirm the listener is told.
 */
class CropConfirmButtonListener implements View.OnClickListener {
    final CropConfirmDialog dialog;
    final boolean confirm;

    CropConfirmButtonListener(CropConfirmDialog dialog, boolean confirm) {
        this.dialog = dialog;
        this.confirm = confirm;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (confirm && dialog.resultListener != null) {
            dialog.resultListener.onConfirm();
        }
    }
}
