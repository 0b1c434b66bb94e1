package com.bririrex.app.ui.widget.dialog;

import android.view.View;

/**
 * Confirms the stream chosen in a StreamSelectDialog.
 */
class StreamConfirmListener implements View.OnClickListener {
    final StreamSelectDialog dialog;

    StreamConfirmListener(StreamSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onConfirm();
        }
    }
}
