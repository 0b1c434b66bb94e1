package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;

/**
 * Refreshes the user in the background, only when logged in. The result is always null and is not
 * used.
 */
class UserStatusRefreshTask extends AsyncTask {
    final MineFragment fragment;

    UserStatusRefreshTask(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        if (SdkManager.getInstance().taskManager.loginManager.isLogon()) {
            SdkManager.getInstance().userManager.refreshUser();
        }
        return null;
    }
}
