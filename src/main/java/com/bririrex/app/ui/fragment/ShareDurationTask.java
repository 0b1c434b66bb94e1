/*
 * Timer task that, on each run, adds 1000 to the share duration of the current device and then
 * posts a list refresh.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;

import java.util.TimerTask;

class ShareDurationTask extends TimerTask {

    CamerasFragment fragment;

    ShareDurationTask(CamerasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SdkManager.getInstance().settingsManager.getCurrentDevice().shareStatus.shareInfo.shareDurationAdd(1000L);
        // The adapter is notified through the main handler because run executes on the Timer's
        // thread.
        VApplication.getInstance().mainHandler.post(new ShareDurationRefreshRunnable(this));
    }
}
