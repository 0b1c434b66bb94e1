/*
 * Runs after a device or play mode switch. It rereads the TCP and mp4 flags from the current
 * device's main device, rebuilds the media URL and sets the map mode from the play mode. Only if a
 * flag changed does it replace the player with a matching type. It then applies the main device.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.utils.Logger;

class LivePlayerSwitchDevCallback implements ResultCallback {
    final LivePlayerActivity activity;

    LivePlayerSwitchDevCallback(LivePlayerActivity livePlayerActivity) {
        activity = livePlayerActivity;
    }

    @Override
    public Object onResult(Object playMode) {
        if (activity.currentDevice != null) {
            Logger.info("LivePlayerActivity",
                    "setBtnSwitchDevCallback:dev:" + activity.currentDevice.name);

            // playMode must be an Integer: 1 gives setMapDevice(false), any other value gives
            // true.
            int nowPlayMode = (Integer) playMode;
            activity.networkChanged = true;
            boolean oldsupportsTcp = activity.useTcp;
            boolean oldsupportsSnapShot = activity.supportsMp4;
            activity.useTcp = activity.currentDevice.getMainDevice().isUseTcp();
            activity.supportsMp4 = activity.currentDevice.getMainDevice().isMp4Supported();
            // If useTcp goes from false to true with mp4 supported, this is true and a type 6
            // player replaces the old one; if neither flag changes, the existing player is kept.
            boolean hasNetworkChanged = oldsupportsTcp != activity.useTcp
                    || oldsupportsSnapShot != activity.supportsMp4;
            // TCP mode uses the device's IP address as mediaUrl; otherwise its RTSP URL.
            if (activity.useTcp) {
                activity.mediaUrl = activity.currentDevice.getMainDevice().ipAddr;
            } else {
                activity.mediaUrl = activity.currentDevice.getMainDevice().getRtspUrl();
            }
            if (nowPlayMode == 1) {
                activity.setMapDevice(false);
            } else {
                activity.setMapDevice(true);
            }
            if (hasNetworkChanged) {
                // 播放器类型：6、5 为 TCP 方式，1 为默认方式
                activity.player = PlayerFactory.createPlayer(activity.contentSurface, activity,
                        activity.useTcp ? (activity.supportsMp4 ? 6
                                : 5) : 1, true);
                // The new player is restarted and given the video parameters, with autoplay off.
                activity.player.restart();
                activity.player.setVideoParam(activity.currentDevice.getMainDevice().videoCapParams);
                activity.player.setAutoPlay(false);
            }
            activity.applyDevice(activity.currentDevice.getMainDevice());
        }
        // Always returns null, whether or not a device was present.
        return null;
    }
}
