/*
 * Records the outcome of one upload so a waiting thread can poll it: onError sets failed,
 * onSuccess stores the UploadInfo, and isDone turns true once either has happened, while start and
 * progress events are ignored.
 */
package com.bririrex.app.sdk.bz.paiyouq.tracks;

import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;

class FileUploadCallback implements UploadCallback {
    final PaiyouqManager owner;
    volatile boolean failed;
    volatile UploadInfo uploadInfo;
    
    FileUploadCallback(PaiyouqManager owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Object data) {
    }

    @Override
    public void onProgress(Object data) {
    }

    @Override
    public void onError(Object data, Exception ex) {
        failed = true;
    }

    @Override
    public void onSuccess(Object data) {
        uploadInfo = (UploadInfo)data;
    }

    boolean isDone() {
        if(failed || uploadInfo != null)
            return true;
        return false;
    }
}
