/*
 * Starts the activity's background task only while the VOD cloud is online. Otherwise it shows the
 * remote-error toast and does nothing else.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 开始播放的Runnable，负责检查设备准备状态并启动播放
 */
class PlaybackStartRunnable implements Runnable {
    final RemoteLivePlayerActivity activity;

    PlaybackStartRunnable(RemoteLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.vodManager.isCloudOnline()) {
            ToastUtils.show(R.string.remote_error);
            return;
        }
        activity.startBackgroundTask();
    }
}
