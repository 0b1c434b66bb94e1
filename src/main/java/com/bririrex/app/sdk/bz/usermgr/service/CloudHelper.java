package com.bririrex.app.sdk.bz.usermgr.service;

import android.content.Context;

import com.bririrex.app.sdk.SdkManager;

/**
 * Refreshes what the Me tab shows of the logged-on user from the cloud: fans and follow counts.
 */
public class CloudHelper {
    final Context context;

    public CloudHelper(Context context) {
        this.context = context;
    }

    public void refresh() {
        AccountService accounts = SdkManager.getInstance().userManager;
        if (accounts.isLogon()) {
            accounts.fetchAttentionNums(accounts.getCurrentUser());
        }
    }
}
