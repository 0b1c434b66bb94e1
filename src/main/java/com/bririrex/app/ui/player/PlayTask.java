/*
 * Turns on the remote device's live state in the background through vodManager, then on the UI
 * thread either restarts the live player on that device or shows a failure toast.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 播放
 */
class PlayTask extends AsyncTask<Object, Integer, Integer> {
    final RemoteMediaController controller;

    PlayTask(RemoteMediaController controller) {
        this.controller = controller;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return play(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showPlayResult(result);
    }

    /**
     * 播放
     */
    protected Integer play(Object... params) {
        return controller.vodManager.setLiveState(controller.vodDevice, true);
    }

    protected void showPlayResult(Integer result) {
        // Result 0 means success; the player is stopped before play(deviceCId) so it starts again
        // on that device's stream.
        if (result == 0) {
            ToastUtils.show(R.string.play_started);
            controller.livePlayer.stop();
            controller.livePlayer.play(controller.vodDevice.deviceCId);
        }
        else {
            ToastUtils.show(R.string.play_failed);
        }
    }
}
