/*
 * Turns storage client callbacks into calls on the SDK's UploadCallback. Each event updates the
 * shared UploadInfo: the remote path on start and success, and total and current bytes on
 * progress. When a callback is set, it then posts a small task to handler so that the callback
 * runs on the handler's thread. No constructor here sets the fields, so handler must be set before
 * any event that has a callback.
 */
package com.bririrex.app.sdk.bz.upload;

import android.os.Handler;

import com.beltetix.storage.StorageUploadInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.utils.Logger;

class UploadProgressListener implements com.beltetix.storage.UploadCallback {
    Handler handler;
    CloudUploadService owner;
    UploadInfo info;
    com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback callback;

    @Override
    public void onSuccess(StorageUploadInfo uploadInfo) {
        this.info.remotePath = uploadInfo.remotePath;
        Logger.info(this.owner.name, "upload2QQ onSuccess upload: " + uploadInfo);
        if (this.callback != null) {
            this.handler.post(new UploadSuccessTask(this));
        }
    }

    @Override
    public void onStart(StorageUploadInfo uploadInfo) {
        this.info.remotePath = uploadInfo.remotePath;
        Logger.info(this.owner.name, "upload2QQ onStart upload: " + uploadInfo);
        if (this.callback != null) {
            this.handler.post(new UploadStartTask(this));
        }
    }

    @Override
    public boolean onProgress(StorageUploadInfo uploadInfo, long progress, long max) {
        // info is written on the upload's thread and read later by the posted task, so the
        // callback sees the values as they stand when it runs, not when the task was posted.
        this.info.total = uploadInfo.size;
        this.info.current = uploadInfo.transferred;
        if (this.callback != null) {
            this.handler.post(new UploadProgressTask(this));
        }
        // Returns false after every progress event, whatever the progress.
        return false;
    }

    @Override
    public void onError(int errorCode, Exception exception) {
        // The failure is logged even when there is no callback to post to.
        Logger.error(this.owner.name, "upload2QQ errorCode " + errorCode, exception);
        if (this.callback != null) {
            this.handler.post(new UploadErrorTask(this, exception));
        }
    }
}
