/*
 * Adapts OSS upload progress events. Each event writes the byte counts into the shared
 * StorageUploadInfo and posts a ProgressRunnable to the manager's main-thread handler, so the
 * UploadCallback sees progress on the UI thread.
 */
package com.beltetix.storage.aliyun;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.beltetix.storage.UploadCallback;
import com.beltetix.storage.StorageUploadInfo;

class AliyunProgressCallback implements OSSProgressCallback {
    final AliyunUploadManager owner;
    final StorageUploadInfo info;
    final UploadCallback callback;

    AliyunProgressCallback(AliyunUploadManager owner, StorageUploadInfo info, UploadCallback callback){
        this.owner = owner;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onProgress(Object o, long l, long l1) {
        // The cast assumes the callback was registered on a PutObjectRequest, as
        // AliyunUploadManager.uploadFile does; any other request type would throw
        // ClassCastException.
        updateProgress((PutObjectRequest) o, l, l1);
    }

    /**
     * currentk is bytes sent so far and totalk the full size, as OSS reports them. They are
     * written into info before posting, so info may already be ahead of a queued ProgressRunnable.
     */
    public void updateProgress(PutObjectRequest request, long currentk, long totalk) {
        //update sizes
        info.size = totalk;
        info.transferred = currentk;

        //fire callback in main thread
        owner.mainHandler.post(new ProgressRunnable(this, totalk, currentk));
    }
}
