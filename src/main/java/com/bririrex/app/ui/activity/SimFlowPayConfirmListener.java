/*
 * Click handler tied to a ConfirmCancelDialog: it starts the pre-order, closes the dialog, and
 * reshows the progress dialog that CheckFlowStatusTask dismissed before asking.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class SimFlowPayConfirmListener implements View.OnClickListener {

    final SimFlowBusinessActivity                  activity;
    final ConfirmCancelDialog dialog;


    SimFlowPayConfirmListener(SimFlowBusinessActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.createPreOrder();
        dialog.dismiss();
        activity.progressDialog.show();
    }

}
