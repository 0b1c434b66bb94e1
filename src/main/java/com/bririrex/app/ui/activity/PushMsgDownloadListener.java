/*
 * Handles the same download events as PushMsgDownloadCallback, but for a ThumbUploadTask owner. On
 * error it removes "thumbLocalUrl" from owner.extendObj, stores that JSON in the message and saves
 * it. On finish it sends message code 5 with the path to weakHandler, reached through the owner's
 * adapter and activity.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.Logger;

class PushMsgDownloadListener implements DownloadListener {
    final ThumbUploadTask    owner;

    PushMsgDownloadListener(ThumbUploadTask objRef){
        owner = objRef;
    }

    @Override
    public void onError(DownloadError error) {
        owner.extendObj.remove("thumbLocalUrl");
        owner.pushMsg.extend = owner.extendObj.toString();
        Logger.error(PushMsgShowActivity.TAG, "onDownError msg.extent:" + owner.pushMsg.extend.toString());
        SdkManager.getInstance().pushManager.updateMsg(owner.pushMsg);
    }

    @Override
    public void onProgress(long downSize) {
    }

    @Override
    public void onFinish(String path) {
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = path;
        owner.adapter.activity.weakHandler.sendMessage(msg);
    }

    @Override
    public void onStart(long totalLength) {
    }

    @Override
    public void onStop(String path) {
    }

    @Override
    public boolean isCancelled() {
        // Always false, so the download is never treated as cancelled from here.
        return false;
    }
}
