package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.VRunnable;

/**
 * Runs on the pool. It logs out first, so login starts a fresh session with the user's cloud name
 * and password.
 */
class CloudLoginTask extends VRunnable {
    final User user;

    CloudLoginTask(User user, String name) {
        super(name);
        this.user=user;
    }

    @Override
    public void work() {
        // A user who logged in before joining a cloud camera has no cloud account yet.
        if (!this.user.isRegisterTopvdn()) {
            SdkManager.getInstance().vodManager.queryAccountStatus();
        }
        SdkManager.getInstance().vodManager.stopCloudService();
        SdkManager.getInstance().vodManager.loginCloud(this.user.cloudName, this.user.cloudPassword);
    }
}
