/*
 * Confirm-button listener for the single-button "latest version" dialog. A click only dismisses
 * the dialog it was built with, and the owner reference is never read.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.BaseDialog;

class DismissClickListener implements View.OnClickListener {
    final ShowResultRunnable owner;
    final BaseDialog dialog;

    DismissClickListener(ShowResultRunnable owner, BaseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
