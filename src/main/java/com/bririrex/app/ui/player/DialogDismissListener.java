package com.bririrex.app.ui.player;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

class DialogDismissListener implements View.OnClickListener {
    final RemoteMediaController controller;
    final WaitingCancelDialog2 dialog;

    DialogDismissListener(RemoteMediaController controller, WaitingCancelDialog2 dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the device reload starts.
        dialog.dismiss();
        controller.reloadDevice();
    }
}
