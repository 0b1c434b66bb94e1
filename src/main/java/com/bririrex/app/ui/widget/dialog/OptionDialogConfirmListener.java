/*
 * Click action for OptionListDialog's negative_btn: it sets confirmed, runs the onConfirm hook,
 * then calls the thread-checking dismiss.
 */
package com.bririrex.app.ui.widget.dialog;

import android.view.View;

class OptionDialogConfirmListener implements View.OnClickListener {

    final OptionListDialog dialog;

    OptionDialogConfirmListener(OptionListDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.confirmed = true;
        dialog.onConfirm();
        dialog.dismiss();
    }
}
