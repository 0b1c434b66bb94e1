/*
 * Runs on the Timer's own thread, so it only posts a HideControlsRunnable to the activity's
 * uiHandler, where changing views is allowed.
 */
package com.bririrex.app.ui.activity;

import java.util.TimerTask;

/**
 * 隐藏控制栏定时任务，到时后在UI线程中隐藏控制栏
 */
class HideControlsTimerTask extends TimerTask {
    final RemoteLivePlayerActivity activity;

    HideControlsTimerTask(RemoteLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.post(new HideControlsRunnable(this));
    }
}
