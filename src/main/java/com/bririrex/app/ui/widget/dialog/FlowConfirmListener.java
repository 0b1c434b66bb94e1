package com.bririrex.app.ui.widget.dialog;

public interface FlowConfirmListener {

    /**
     * Called by ConfirmClickListener2 after SimFlowHandleSuccessDialog is dismissed.
     */
    public void onConfirm();
}
