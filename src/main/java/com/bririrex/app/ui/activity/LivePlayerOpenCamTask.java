/*
 * Opens the live stream for the activity's current device away from the main thread, then starts
 * playback or closes the screen. The activity is reached only through WeakTask's ref, and each
 * half rereads it and skips its work if it is gone or finished. doInBackground returns the Boolean
 * that onPostResult casts back, so the two must stay in step. The background half always works on
 * currentDevice's main device.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.live.LiveManager;
import com.bririrex.app.sdk.playback.thumb.PlaybackSwitchEvent;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakTask;
import com.bririrex.app.ui.player.LiveMediaController;

class LivePlayerOpenCamTask extends WeakTask<LivePlayerActivity, Object, Object> {

    /**
     * Returns false without trying when the activity is gone or finished.
     */
    protected Boolean openCamInBackground(Object p) {
        LivePlayerActivity ctx = ref.get();
        boolean rlt = false;
        if (ctx != null && !ctx.finished) {
            // 初始化APP与智能设备间内容通道连接
            DeviceInfo dev = ctx.currentDevice;
            // connectType 1 verifies and selects the device in settings before openLive; any other
            // type calls startLive and, on failure, waits 500 ms and tries once more, so two
            // attempts at most.
            if (dev.getMainDevice().connectType == 1) {
                SdkManager.getInstance().settingsManager.verifyDevice(dev.getMainDevice(), 1, false);
                SdkManager.getInstance().settingsManager.selectDevice(dev.getMainDevice());
                rlt = SdkManager.getInstance().liveManager.openLive(dev.getMainDevice(), LiveManager.MODE_LIVE);
            } else {
                rlt = SdkManager.getInstance().liveManager.startLive(dev.getMainDevice(),LiveManager.MODE_LIVE,"");
                if (!rlt) {
                    ThreadUtils.sleep(500L);
                    rlt = SdkManager.getInstance().liveManager.startLive(dev.getMainDevice(),LiveManager.MODE_LIVE,"");
                }
            }
        }

        return rlt;
    }

    protected void onOpenCamResult(Boolean rlt) {
        LivePlayerActivity ctx = ref.get();
        // Screen work happens only while the activity is not finished, not finishing and not
        // destroyed; a failure shows connect_fail and closes it.
        if (ctx != null && !ctx.finished && !ctx.isFinishing() && !ctx.isPageDestroyed()) {
            if (rlt) {
                // Needs both controller and player: the player restarts, takes the device's video
                // parameters, plays mediaUrl from position 0, and the controller then switches to
                // live mode.
                if (ctx.mediaController != null && ctx.player != null) {
                    ctx.player.restart();
                    ctx.player.setVideoParam( ctx.currentDevice.getMainDevice().videoCapParams);
                    ctx.mediaController.play(ctx.mediaUrl, 0);
                    ((LiveMediaController) ctx.mediaController).onPlayModeChanged( PlaybackSwitchEvent.live, false);
                }
            }else{
                ToastUtils.show( R.string.connect_fail);
                ctx.finish();
            }
        }
        // Runs whenever the activity still exists, even if it is closing, so resumePlaying is
        // cleared and setMapDevice(false) is called after every attempt.
        if (ctx != null) {
            ctx.resumePlaying = false;

            ctx.setMapDevice(false);
        }
    }

    public LivePlayerOpenCamTask(LivePlayerActivity ctx) {
        super(ctx);
    }

    @Override
    protected Object doInBackground(Object p) {
        return openCamInBackground(p);
    }

    @Override
    protected void onPostResult(Object rlt) {
        onOpenCamResult((Boolean) rlt);
    }

}
