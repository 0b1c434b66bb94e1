package com.bririrex.app.sdk.bz.upload;

import android.os.Handler;

import com.beltetix.storage.UploadInfo2;
import com.beltetix.storage.UploadListener;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;
import com.bririrex.app.sdk.utils.Logger;

/**
 * Relays upload events to the callback through handler. The four fields are assigned by whoever
 * creates it, and handler is used only when callback is non-null.
 */
class UploadProgressListener implements UploadListener {
    Handler handler;
    CloudUploadService owner;
    UploadInfo info;
    UploadCallback callback;

    @Override
    public void onSuccess(UploadInfo2 uploadInfo) {
        // remotePath is recorded even when no callback is set.
        this.info.remotePath = uploadInfo.key;
        Logger.info(this.owner.logTag, "upload2QQ onSuccess upload: " + uploadInfo);
        if (this.callback != null) {
            this.handler.post(new UploadSuccessTask(this));
        }
    }

    @Override
    public void onStart(UploadInfo2 uploadInfo) {
        this.info.remotePath = uploadInfo.key;
        Logger.info(this.owner.logTag, "upload2QQ onStart upload: " + uploadInfo);
        if (this.callback != null) {
            this.handler.post(new UploadStartTask(this));
        }
    }

    @Override
    public boolean onProgress(UploadInfo2 uploadInfo, long progress, long max) {
        this.info.total = uploadInfo.totalSize;
        this.info.current = uploadInfo.currentSize;
        if (this.callback != null) {
            this.handler.post(new UploadProgressTask(this));
        }
        return false;
    }

    @Override
    public void onError(int errorCode, Exception exception) {
        Logger.logException(this.owner.logTag, "upload2QQ errorCode " + errorCode, exception);
        if (this.callback != null) {
            this.handler.post(new UploadErrorTask(this, exception));
        }
    }
}
