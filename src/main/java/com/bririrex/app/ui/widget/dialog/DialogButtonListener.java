package com.bririrex.app.ui.widget.dialog;

import android.view.View;

/**
 * Passes a click on the confirm or cancel button of a BaseDialog message dialog to the dialog.
 */
class DialogButtonListener implements View.OnClickListener {
    final BaseDialog dialog;
    final boolean confirm;

    DialogButtonListener(BaseDialog dialog, boolean confirm) {
        this.dialog = dialog;
        this.confirm = confirm;
    }

    @Override
    public void onClick(View v) {
        dialog.onButtonClick(v, confirm);
    }
}
