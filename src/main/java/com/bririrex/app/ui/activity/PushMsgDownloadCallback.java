/*
 * Listens to the download started by PushMsgDownloadTask. On error it removes "thumbLocalUrl" from
 * the task's extend JSON, writes that JSON back into the message and saves it. On finish it sends
 * the downloaded path to the activity's msgHandler. The start, progress and stop callbacks do
 * nothing.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.Logger;

class PushMsgDownloadCallback implements DownloadListener {
    final PushMsgDownloadTask task;
    PushMsgDownloadCallback(PushMsgDownloadTask task){
        this.task = task;
    }

    @Override
    public void onError(DownloadError error) {
        task.extendJson.remove("thumbLocalUrl");
        task.pushMsg.extend = task.extendJson.toString();
        Logger.error(PushMulitMsgNewShowActivity.TAG, "onDownError msg.extent:"
                + task.pushMsg.extend.toString());
        SdkManager.getInstance().pushManager.updateMsg(task.pushMsg);
    }

    @Override
    public void onProgress(long downSize) {
    }

    @Override
    public void onFinish(String path) {
        Message msg = Message.obtain();
        // Message code 5 with the path as obj is what the activity's msgHandler receives for a
        // finished download.
        msg.what = 5;
        msg.obj = path;
        task.owner.activity.msgHandler.sendMessage(msg);
    }

    @Override
    public void onStart(long totalLength) {
    }

    @Override
    public void onStop(String path) {
    }

    @Override
    public boolean isCancelled() {
        // Always false, so the download is never reported as cancelled from this side.
        return false;
    }
}
