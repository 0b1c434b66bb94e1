/*
 * Runs on the UI handler two seconds after a RemoteLiveRetryTask finishes, and stops and replays
 * the device's stream.
 */
package com.bririrex.app.ui.activity;

/**
 * 延迟重启播放，停止并重新开始视频播放
 */
class DelayedRestartRunnable implements Runnable {
    final RemoteLiveRetryTask task;

    DelayedRestartRunnable(RemoteLiveRetryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The restart is skipped when livePlayer is null at that moment.
        if (task.activity.livePlayer != null) {
            task.activity.livePlayer.stop();
            task.activity.livePlayer.play(task.activity.vodDevice.deviceCId, task.activity.vodDevice.rtmpUrl);
        }
    }
}
