/*
 * Sets the vertical view's state and the horizontal view's switch from the device's
 * playbackSupported flag, but only while the VOD cloud is online. When the cloud is offline it
 * shows the remote-error toast instead.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 根据设备状态更新界面开关状态的Runnable
 */
class PlaybackToggleRunnable implements Runnable {
    final RemoteLivePlayerActivity activity;
    /**
     * Kept as a plain Object; run casts it each time it is used.
     */
    final Object deviceInfo;

    PlaybackToggleRunnable(RemoteLivePlayerActivity activity, Object deviceInfo) {
        this.activity = activity;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void run() {
        // The online check comes first, so neither view is touched while the cloud is offline.
        if (!activity.vodManager.isCloudOnline()) {
            ToastUtils.show(R.string.remote_error);
            return;
        }
        // deviceInfo must be a DeviceInfo, otherwise the cast throws. Both views get the opposite
        // of playbackSupported.
        activity.verticalFrameView.updateState(!((DeviceInfo) deviceInfo).capability.playbackSupported);
        activity.horizontalFrameView.updateSwitch(((DeviceInfo) deviceInfo).capability.playbackSupported ? false : true);
    }
}
