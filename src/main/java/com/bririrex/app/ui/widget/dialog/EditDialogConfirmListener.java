/*
 * Click action for the edit dialog's negative_btn: it sets confirmed, runs the onConfirm hook,
 * then dismisses, which also hides the keyboard.
 */
package com.bririrex.app.ui.widget.dialog;

import android.view.View;

class EditDialogConfirmListener implements View.OnClickListener {

    final EditTextDialog dialog;

    EditDialogConfirmListener(EditTextDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.confirmed = true;
        dialog.onConfirm();
        dialog.dismiss();
    }
}
