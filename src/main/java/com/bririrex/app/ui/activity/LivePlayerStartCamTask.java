/*
 * Opens the live stream for a device given at construction, away from the main thread, then starts
 * playback or closes the screen. It works like the open task but on camDev. The connectType 1 path
 * uses camDev itself, and the other path uses its main device. The activity is reached only
 * through WeakTask's ref.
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

class LivePlayerStartCamTask extends WeakTask<LivePlayerActivity, Object, Object> {
    /**
     * Set once by the constructor and read by both halves of the task.
     */
    private DeviceInfo camDev;

    protected Boolean startCamInBackground(Object p) {
        LivePlayerActivity ctx = ref.get();
        boolean rlt = false;
        if (ctx != null && !ctx.finished) {
            // 初始化APP与智能设备间内容通道连接
            if (camDev.connectType == 1) {
                SdkManager.getInstance().settingsManager.verifyDevice(camDev, 1, false);
                SdkManager.getInstance().settingsManager.selectDevice(camDev);
                rlt = SdkManager.getInstance().liveManager.openLive(camDev, LiveManager.MODE_LIVE);
            } else {
                rlt = SdkManager.getInstance().liveManager.startLive(camDev.getMainDevice(),LiveManager.MODE_LIVE,"");
                if (!rlt) {
                    ThreadUtils.sleep(500L);
                    rlt = SdkManager.getInstance().liveManager.startLive(camDev.getMainDevice(),LiveManager.MODE_LIVE,"");
                }
            }
        }

        return rlt;
    }

    protected void onStartCamResult(Boolean rlt) {
        LivePlayerActivity ctx = ref.get();
        // A failure shows connect_fail and closes the screen; on success only mediaController is
        // checked before the player restarts with camDev's video parameters and plays mediaUrl
        // from 0.
        if (ctx != null && !ctx.finished && !ctx.isFinishing() && !ctx.isPageDestroyed()) {
            if (rlt) {
                if (ctx.mediaController != null) {
                    ctx.player.restart();
                    ctx.player.setVideoParam( camDev.getMainDevice().videoCapParams);
                    ctx.mediaController.play(ctx.mediaUrl, 0);
                    ((LiveMediaController) ctx.mediaController).onPlayModeChanged( PlaybackSwitchEvent.live, false);
                }
            }else{
                ToastUtils.show( R.string.connect_fail);
                ctx.finish();
            }
            // Cleared only inside the guard, so a screen that is already closing keeps its
            // resumePlaying value.
            ctx.resumePlaying = false;
        }
    }

    public LivePlayerStartCamTask(LivePlayerActivity ctx, DeviceInfo dev) {
        super(ctx);
        this.camDev = dev;
    }

    @Override
    protected Object doInBackground(Object p) {
        return startCamInBackground(p);
    }

    @Override
    protected void onPostResult(Object rlt) {
        onStartCamResult((Boolean) rlt);
    }
}
