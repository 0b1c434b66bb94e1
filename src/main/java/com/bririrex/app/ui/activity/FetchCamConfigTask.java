/*
 * Loads the camera configuration for the activity's vodDevice off the UI thread. Back on the UI
 * thread, a successful result is stored in the activity's camConfInfo field for the rest of the
 * screen to read.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.vod.model.VodCamConfInfo;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 异步任务：获取摄像头配置信息
 */
class FetchCamConfigTask extends AsyncTask<Object, Void, ValueHolder<VodCamConfInfo>> {
    final RemoteLivePlayerActivity activity;

    FetchCamConfigTask(RemoteLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ValueHolder<VodCamConfInfo> doInBackground(Object[] params) {
        return fetchConfigs(params);
    }

    @Override
    protected void onPostExecute(ValueHolder<VodCamConfInfo> result) {
        handleConfigs(result);
    }

    /**
     * 获取摄像头配置信息
     */
    protected ValueHolder<VodCamConfInfo> fetchConfigs(Object... params) {
        // This runs on the AsyncTask worker thread, so the remote call does not block the UI.
        return activity.vodManager.remoteApi.getCameraConfig(activity.vodDevice);
    }

    /**
     * 处理获取到的摄像头配置信息
     */
    protected void handleConfigs(ValueHolder<VodCamConfInfo> result) {
        // Only code 0 counts as success. Any other code leaves the previously stored camConfInfo
        // unchanged and just logs.
        if (result.code == 0) {
            activity.camConfInfo = result.value;
        } else {
            Logger.error("RemoteLivePlayerActivity", "getCamConfigs error");
        }
    }
}
