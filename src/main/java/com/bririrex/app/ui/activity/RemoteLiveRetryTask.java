/*
 * Asks the VOD manager, off the UI thread, to turn the device's live state off. It then schedules
 * a DelayedRestartRunnable on the UI handler to stop and replay the stream two seconds later.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.utils.Logger;

/**
 * 重新请求设备后延迟重启播放的异步任务
 */
class RemoteLiveRetryTask extends AsyncTask<Object, Void, Integer> {
    final RemoteLivePlayerActivity activity;

    RemoteLiveRetryTask(RemoteLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object[] params) {
        return retryConnect(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onRetryResult(result);
    }

    /**
     * 再次向设备发起请求
     */
    protected Integer retryConnect(Object... params) {
        Logger.verbose("RemoteLivePlayerActivity", "doInBackground vodDevice.isOnline：" + activity.vodDevice.isOnline);
        // Passes false, where PlayDeviceTask passes true.
        return activity.vodManager.setLiveState(activity.vodDevice, false);
    }

    /**
     * 处理请求结果，延迟后重启播放
     */
    protected void onRetryResult(Integer result) {
        Logger.verbose("RemoteLivePlayerActivity", "result：" + result);
        // The restart is posted whatever the result was; the result is only logged.
        activity.uiHandler.postDelayed(new DelayedRestartRunnable(this), 2000L);
    }
}
