/*
 * On each timer run, adds one second to the device's local duration. It then posts an
 * UpdateScanTimeRunnable to the main handler so the time text is redrawn on the UI thread.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.VApplication;

import java.util.TimerTask;

/**
 * 本地播放时长计时器任务，负责更新本地播放时间统计
 */
class LocalDurationTimerTask extends TimerTask {
    final RemoteLivePlayerActivity activity;

    LocalDurationTimerTask(RemoteLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Adds a fixed 1000 ms per run, whatever interval the timer actually uses.
        activity.vodDevice.shareInfo.localDurationAdd(1000L);
        VApplication.getInstance().mainHandler.post(new UpdateScanTimeRunnable(this));
    }
}
