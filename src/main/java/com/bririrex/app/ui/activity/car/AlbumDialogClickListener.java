package com.bririrex.app.ui.activity.car;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

class AlbumDialogClickListener implements View.OnClickListener {
    final AlbumThumbForCarActivity activity;
    final WaitingCancelDialog2 dialog;

    AlbumDialogClickListener(AlbumThumbForCarActivity activity, WaitingCancelDialog2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Runs the confirm action before dismissing; if onConfirm throws, the dialog stays open.
        this.activity.deleteSelected();
        this.dialog.dismiss();
    }
}
