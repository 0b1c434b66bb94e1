/*
 * Refreshes the horizontal and then the vertical frame view while the VOD cloud is online. When
 * the cloud is offline it shows the remote-error toast and leaves both views as they are.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 设备就绪时刷新界面状态的Runnable
 */
class ResumePlaybackRunnable implements Runnable {
    final RemoteLivePlayerActivity activity;

    ResumePlaybackRunnable(RemoteLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.vodManager.isCloudOnline()) {
            ToastUtils.show(R.string.remote_error);
            return;
        }
        activity.horizontalFrameView.refresh();
        activity.verticalFrameView.refresh();
    }
}
