/*
 * Confirms an unbind from the dialog. The field named position holds the account type that
 * ThirdBindClickListener passed in. Unbinding starts first, then the dialog is dismissed.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class UnbindConfirmListener implements View.OnClickListener {
    final ThirdBindClickListener listener;
    final int position;
    final ConfirmCancelDialog dialog;

    UnbindConfirmListener(ThirdBindClickListener listener, int position, ConfirmCancelDialog dialog) {
        this.listener = listener;
        this.position = position;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.listener.unbindAccount(this.position);
        this.dialog.dismiss();
    }
}
