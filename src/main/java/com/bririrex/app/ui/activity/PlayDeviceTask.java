/*
 * Asks the VOD manager, off the UI thread, to turn the device's live state on. On the UI thread it
 * then either restarts the player with the device's channel id and RTMP URL, or shows a failure
 * toast.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 请求远程设备并在成功后重新开始播放的异步任务
 */
class PlayDeviceTask extends AsyncTask<Object, Void, Integer> {
    final RemoteLivePlayerActivity activity;

    PlayDeviceTask(RemoteLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object[] params) {
        return connectDevice(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handlePlayResult(result);
    }

    /**
     * 向设备发起请求
     */
    protected Integer connectDevice(Object... params) {
        // The true flag turns the live state on; RemoteLiveRetryTask passes false instead.
        return activity.vodManager.setLiveState(activity.vodDevice, true);
    }

    /**
     * 处理请求结果
     */
    protected void handlePlayResult(Integer result) {
        // Only 0 counts as success. The player is stopped before play is called with the device's
        // current stream details.
        if (result == 0) {
            ToastUtils.show(R.string.open_turn_to_amba);
            activity.livePlayer.stop();
            activity.livePlayer.play(activity.vodDevice.deviceCId, activity.vodDevice.rtmpUrl);
        } else {
            ToastUtils.show(R.string.play_failed);
        }
    }
}
