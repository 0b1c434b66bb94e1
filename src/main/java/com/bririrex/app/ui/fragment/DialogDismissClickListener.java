package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

class DialogDismissClickListener implements View.OnClickListener {

    final CurrentCameraSetFragment fragment;
    final WaitingCancelDialog2 dialog;

    DialogDismissClickListener(final CurrentCameraSetFragment currentCameraSetFragment, final WaitingCancelDialog2 waitingCancelDialog2) {
        super();
        this.fragment = currentCameraSetFragment;
        this.dialog = waitingCancelDialog2;
    }

    /**
     * Starts the save task before closing the dialog. The task keeps running after the dismiss.
     */
    @Override
    public void onClick(View view) {
        fragment.runSaveTask();
        dialog.dismiss();
    }
}
