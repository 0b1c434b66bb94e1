package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.VRunnable;

/**
 * Runs on the pool. It logs out first, so login starts a fresh session with the user's cloud name
 * and password.
 */
class CloudLoginTask extends VRunnable {
    final StartLiveTask parent;

    CloudLoginTask(StartLiveTask outer, String name) {
        super(name);
        this.parent=outer;
    }

    @Override
    public void work() {
        SdkManager.getInstance().vodManager.stopCloudService();
        SdkManager.getInstance().vodManager.loginCloud(this.parent.user.cloudName, this.parent.user.cloudPassword);
    }
}
