/*
 * Click handler for SimFlowHandleSuccessDialog's confirm button that dismisses the dialog and then
 * calls its flow confirm listener, which must not be null by then.
 */
package com.bririrex.app.ui.widget.dialog;

import android.view.View;

class SimFlowSuccessConfirmListener implements View.OnClickListener {
    final SimFlowHandleSuccessDialog dialog;

    SimFlowSuccessConfirmListener(SimFlowHandleSuccessDialog simFlowHandleSuccessDialog) {
        this.dialog = simFlowHandleSuccessDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.dialog.listener.onConfirm();
    }
}
