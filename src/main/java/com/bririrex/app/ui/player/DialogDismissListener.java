/*
 * Click handler for a confirm/cancel dialog button that closes the dialog first and then has the
 * controller reload its device.
 */
package com.bririrex.app.ui.player;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DialogDismissListener implements View.OnClickListener {
    final RemoteMediaController controller;
    final ConfirmCancelDialog dialog;

    DialogDismissListener(RemoteMediaController controller, ConfirmCancelDialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        controller.reloadDevice();
    }
}
