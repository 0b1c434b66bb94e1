/*
 * Carries one progress snapshot from the OSS callback thread to the main thread, where it is
 * passed to the UploadCallback if one was given.
 */
package com.beltetix.storage.aliyun;

class ProgressRunnable implements Runnable{
    final AliyunProgressCallback owner;
    final long totalBytes;
    final long uploadedBytes;

    ProgressRunnable(AliyunProgressCallback owner, long totalBytes, long uploadedBytes) {
        this.owner = owner;
        this.totalBytes = totalBytes;
        this.uploadedBytes = uploadedBytes;
    }


    @Override
    public void run() {
        // Total comes before uploaded in the callback, matching the order AliyunProgressCallback
        // uses to build this runnable.
        if (owner.callback != null && owner.callback.onProgress(owner.info, totalBytes, uploadedBytes)) {
        }
    }
}
