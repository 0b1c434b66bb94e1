/*
 * Handles MineFragment's login button: it runs the device controller's network check with no
 * callback, then opens LogonActivity.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.activity.LogonActivity;

class LogonClickListener implements View.OnClickListener {
    final MineFragment fragment;

    LogonClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Brings the phone back to its own network before the login screen opens.
        SdkManager.getInstance().taskManager.deviceCtrl
                .checkNetworkState((LevelHolder) null);
        // SINGLE_TOP avoids a second LogonActivity when one is already on top.
        Intent intent = new Intent(fragment.getActivity(), LogonActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fragment.startActivity(intent);
    }
}
