/*
 * Clears the search activity's connecting flag whenever the connect dialog is dismissed, whatever
 * caused the dismissal.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;

class ConnectDismissListener implements android.content.DialogInterface.OnDismissListener {

    final HotspotConnectTask task;
    
    ConnectDismissListener(HotspotConnectTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        task.activity.connecting = false;
    }

}
