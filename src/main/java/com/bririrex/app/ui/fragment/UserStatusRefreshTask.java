/*
 * Fetches fresh account info for the current user in the background when logged in; it updates
 * nothing on screen and returns null.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;

class UserStatusRefreshTask extends AsyncTask {
    final MineFragment fragment;

    UserStatusRefreshTask(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        if (SdkManager.getInstance().userManager.isLogon()) {
            try {
                SdkManager.getInstance().userManager.fetchUserInfo(SdkManager.getInstance().userManager.getCurrentUser());
            } catch (Exception e) {
                // A failed fetch is logged and otherwise ignored, so the task still ends normally.
                Logger.logException("MineFragment", e);
            }
        }
        return null;
    }
}
