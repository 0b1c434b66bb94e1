/*
 * Confirm-button handler for a deletion dialog: a click deletes the album activity's selected
 * items and then dismisses the dialog that asked for confirmation.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class AlbumDialogClickListener implements View.OnClickListener {
    final AlbumThumbForCarActivity activity;
    final ConfirmCancelDialog dialog;

    AlbumDialogClickListener(AlbumThumbForCarActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.deleteSelected();
        this.dialog.dismiss();
    }
}
