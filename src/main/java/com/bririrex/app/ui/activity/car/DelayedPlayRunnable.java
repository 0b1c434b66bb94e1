/*
 * Deferred playback step: when run, it starts the activity's media URL on its media controller,
 * but only while the controller, device info and URL all exist and the device is connected.
 */
package com.bririrex.app.ui.activity.car;

/**
 * 延时执行播放。
 */
class DelayedPlayRunnable implements Runnable {
    final DevFilePlayerForActivity activity;

    DelayedPlayRunnable(DevFilePlayerForActivity pla) {
        activity = pla;
    }

    @Override
    public void run() {
        if (activity.mediaController != null
                && activity.deviceInfo != null
                && activity.deviceInfo.isConnected()
                && activity.mediaUrl != null) {
            // file:// 地址为本地文件
            int sourceType = activity.mediaUrl.startsWith("file://") ? 2 : 1;
            activity.mediaController.play(activity.mediaUrl, sourceType);
        }
    }
}
