/*
 * Opens the logon screen when the login placeholder built by the login-hint runnable is tapped,
 * after first asking the device controller to check the network state.
 */
package com.bririrex.app.ui.fragment.car;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.activity.LogonActivity;

class LogonClickListener implements View.OnClickListener {
    final ShowLoginHintRunnable hostTask;
    LogonClickListener(final ShowLoginHintRunnable hostTask) {
        this.hostTask = hostTask;
    }

    public void onClick(final View view) {
        SdkManager.getInstance().taskManager.deviceCtrl.checkNetworkState((LevelHolder) null);
        final Intent intent = new Intent(hostTask.owner.getActivity(), LogonActivity.class);
        // SINGLE_TOP avoids stacking a second logon screen when one is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        hostTask.owner.startActivity(intent);
    }
}
