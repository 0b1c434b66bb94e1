package com.bririrex.app.ui.widget.dialog;

public interface FlowConfirmListener {

    /**
     * Called by SimFlowSuccessConfirmListener after SimFlowHandleSuccessDialog is dismissed.
     */
    public void onConfirm();
}
