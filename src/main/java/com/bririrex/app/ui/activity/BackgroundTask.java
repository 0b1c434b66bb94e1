/*
 * Named background task, built on VRunnable, whose work step asks the SDK quality manager to
 * refresh its data from the server.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.VRunnable;

class BackgroundTask extends VRunnable {
    final MainActivity activity;

    BackgroundTask(MainActivity mainActivity, String name) {
        super(name);
        this.activity = mainActivity;
    }

    @Override
    public void work() {
        SdkManager.getInstance().qualityManager.refreshFromServer();
    }
}
