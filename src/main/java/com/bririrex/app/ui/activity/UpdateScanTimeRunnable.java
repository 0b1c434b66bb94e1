/*
 * Runs on the main thread after each LocalDurationTimerTask tick. It writes the device's formatted
 * local scan time into the horizontal view's time text.
 */
package com.bririrex.app.ui.activity;

/**
 * 更新扫描时间显示的Runnable，负责在UI线程中更新本地播放时间文本显示
 */
class UpdateScanTimeRunnable implements Runnable {
    final LocalDurationTimerTask task;

    UpdateScanTimeRunnable(LocalDurationTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.horizontalFrameView.timeView.setText(task.activity.vodDevice.shareInfo.getLocalScanTimeDura());
    }
}
