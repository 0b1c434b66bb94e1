package com.bririrex.app.ui.widget.dialog;

import android.view.View;

/**
 * Runs a dialog's confirm listener, then closes the dialog when its autoDismiss is set.
 */
class ConfirmDismissListener implements View.OnClickListener {
    final BaseDialog dialog;
    final View.OnClickListener listener;

    ConfirmDismissListener(BaseDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        if (dialog.autoDismiss) {
            dialog.dismiss();
        }
    }
}
