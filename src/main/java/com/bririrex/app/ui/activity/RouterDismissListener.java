/*
 * When the router saving dialog is dismissed, reports the state -1 to the router config activity
 * through updateConfigState.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;

class RouterDismissListener implements DialogInterface.OnDismissListener {
    final RouterSaveTask task;

    RouterDismissListener(RouterSaveTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.task.activity.updateConfigState(-1);
    }
}
