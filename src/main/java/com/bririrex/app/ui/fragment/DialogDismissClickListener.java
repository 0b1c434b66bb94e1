/*
 * Click handler for a ConfirmCancelDialog on the camera-set screen. It starts the fragment's save
 * task and then dismisses the dialog.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DialogDismissClickListener implements View.OnClickListener {

    final CurrentCameraSetFragment fragment;
    final ConfirmCancelDialog dialog;

    DialogDismissClickListener(final CurrentCameraSetFragment currentCameraSetFragment, final ConfirmCancelDialog dialog) {
        super();
        this.fragment = currentCameraSetFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.runSaveTask();
        dialog.dismiss();
    }
}
