/*
 * Click handler that only dismisses the dialog it was built with. The UpdateResultRunnable
 * reference is stored but never read.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.BaseDialog;

class DismissOnClickListener implements View.OnClickListener {
    final UpdateResultRunnable owner;
    final BaseDialog dialog;

    DismissOnClickListener(UpdateResultRunnable owner, BaseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
