/*
 * While the VOD cloud is online, stops the live player and clears the vertical frame view. When
 * the cloud is offline it only shows the remote-error toast, and the player is not stopped.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 停止播放并清除信息显示的Runnable
 */
class StopAndReplayRunnable implements Runnable {
    final RemoteLivePlayerActivity activity;

    StopAndReplayRunnable(RemoteLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.vodManager.isCloudOnline()) {
            ToastUtils.show(R.string.remote_error);
            return;
        }
        activity.livePlayer.stop();
        activity.verticalFrameView.clear();
    }
}
