/*
 * When the activation dialog is confirmed, refreshes the rate plan layout, then reloads and
 * redraws SIM info in SimManageActivity.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.dialog.ConfirmListener;

class SimActivateDialogCallback implements ConfirmListener {
    final SimActivateTask task;

    SimActivateDialogCallback(SimActivateTask activateTask) {
        task = activateTask;
    }

    @Override
    public void onConfirm() {
        task.activity.refreshRatePlanLayout();
        task.activity.loadSimInfo(true);
        task.activity.refreshSimInfo();
    }
}
