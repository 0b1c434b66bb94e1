package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

/**
 * Starts payment, then replaces this dialog with the waiting dialog, which PayCallback dismisses
 * when a result arrives.
 */
class SimFlowPayConfirmListener implements View.OnClickListener {

    final SimFlowBusinessActivity                  activity;
    final WaitingCancelDialog2 dialog;


    SimFlowPayConfirmListener(SimFlowBusinessActivity activity, WaitingCancelDialog2 dialog) {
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
