package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmDialog;

class CropCancelClickListener implements View.OnClickListener {
    final VideoCropActivity activity;
    final ConfirmDialog dialog;

    CropCancelClickListener(VideoCropActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Playback is cancelled before the dialog closes.
        activity.cancelPlayback();
        dialog.dismiss();
    }
}
