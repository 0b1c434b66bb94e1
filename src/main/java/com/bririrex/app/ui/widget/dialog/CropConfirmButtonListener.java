package com.bririrex.app.ui.widget.dialog;

import android.view.View;

/**
 * A button of the crop confirmation: the listener gets the clip (confirm) or null (cancel), then
 * the dialog closes.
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
        if (dialog.resultListener != null) {
            dialog.resultListener.onResult(confirm ? dialog.cropTask : null);
        }
    }
}
