/*
 * Confirm callback for the activation success dialog; it reaches the activity through its
 * ActivateSimTask and finishes it.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.dialog.FlowConfirmListener;

class FinishOnConfirmListener implements FlowConfirmListener {

    final ActivateSimTask task;


    FinishOnConfirmListener(ActivateSimTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm() {
        task.activity.finish();
    }

}
