package com.bririrex.app.sdk.player;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.player.proxy.HttpMediaFileCacheMgr;
import com.bririrex.app.sdk.utils.VThreadPool;

/**
 * Tears down the player of the current mode in the background. It then switches liveMode on the
 * main thread and hands startPlayback to VThreadPool. Both AsyncTask stages check requestId, so
 * only the newest play call proceeds.
 */
class SysSetMediaTask extends AsyncTask<Object, Object, Void> {
    final SysSwitchPlayer owner;
    final int requestId;
    final boolean live;
    final String url;
    final int playType;
    final boolean autoStart;

    SysSetMediaTask(SysSwitchPlayer owner, int requestId, boolean live, String url, int playType, boolean autoStart) {
        this.owner = owner;
        this.requestId = requestId;
        this.live = live;
        this.url = url;
        this.playType = playType;
        this.autoStart = autoStart;
    }


    @Override
    protected Void doInBackground(Object... params) {
        // a newer request has superseded this one
        if (requestId != owner.requestSeq) {
            return null;
        }
        // liveMode still holds the old mode here, since it changes only in onPostExecute. A live
        // player with a hardware decoder gets destroy(); otherwise it is released.
        if (owner.liveMode) {
            if (owner.livePlayer.decoder != null && owner.livePlayer.decoder.isHwDecode()) {
                owner.livePlayer.destroy();
            } else {
                owner.livePlayer.release();
            }
        } else {
            if (owner.proxyEnabled) {
                HttpMediaFileCacheMgr.getInstance().clearCache();
            }
            owner.vodPlayer.destroy();
        }

        // Both players' surface callbacks are removed before onPostExecute toggles the view's
        // visibility.
        owner.livePlayer.surfaceView.getHolder().removeCallback(owner.livePlayer.surfaceCallback);
        owner.vodPlayer.surfaceView.getHolder().removeCallback(owner.vodPlayer.surfaceCallback);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Checked again because another play call may have run during the background step.
        if (requestId != owner.requestSeq) {
            return;
        }
        owner.liveMode = live;
        owner.surfaceView.setVisibility(View.GONE);
        owner.restart();
        owner.surfaceView.setVisibility(View.VISIBLE);

        // startPlayback runs off the main thread and does not recheck requestId.
        VThreadPool.submit(new SysSetMediaJob(this, "set_media"));
    }
}
