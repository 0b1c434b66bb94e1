/*
 * On click, asks the SDK device controller to check the network state with no level holder, then
 * opens LogonActivity from the fragment.
 */
package com.bririrex.app.ui.fragment.car;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.ui.activity.LogonActivity;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.phone.LevelHolder;

class LogoutClickListener implements View.OnClickListener {
    final MineFragment4Car fragment;

    LogoutClickListener(MineFragment4Car fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SdkManager.getInstance().taskManager.deviceCtrl.checkNetworkState((LevelHolder) null);
        Intent logonAct = new Intent(fragment.getActivity(), LogonActivity.class);
        // SINGLE_TOP reuses a LogonActivity already at the top of the task instead of stacking
        // another one.
        logonAct.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fragment.startActivity(logonAct);
    }
}
