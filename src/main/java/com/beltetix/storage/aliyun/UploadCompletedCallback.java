/*
 * Runs when the OSS client finishes a put, on whichever thread the client uses. The result goes to
 * the UploadCallback through the owner's main-thread handler. Image uploads instead go on to the
 * owner's average-colour request, and this class does not report their success itself.
 */
package com.beltetix.storage.aliyun;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.beltetix.storage.BucketType;
import com.beltetix.storage.UploadCallback;
import com.beltetix.storage.StorageUploadInfo;

/**
 * End of one OSS upload. An image is reported done only after its average colour has been read;
 * other files are reported on the main thread at once.
 */
class UploadCompletedCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    final AliyunUploadManager owner;
    final StorageUploadInfo info;
    final String bucket;
    final String key;
    final UploadCallback callback;

    UploadCompletedCallback(AliyunUploadManager owner, StorageUploadInfo info, String bucket, String key,
                            UploadCallback callback) {
        this.owner = owner;
        this.info = info;
        this.bucket = bucket;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        // Marks the transfer complete before any report, so callbacks read transferred equal to
        // size.
        info.transferred = info.size;
        // The bucket match ignores case, so "Image" also takes the colour path; the return skips
        // the immediate success report below.
        if (BucketType.IMAGE_BUCKET.equalsIgnoreCase(bucket)) {
            owner.asyncGetImageAve(owner.getImageAveUrl(bucket, key, info), callback, info);
            return;
        }
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }
        });
    }

    @Override
    public void onFailure(PutObjectRequest request, final ClientException clientException,
                          final ServiceException serviceException) {
        // The client exception is passed in preference to the service one; a refusal such as
        // status 403 with no client error gives onError(403, serviceException).
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // The HTTP status of a refused upload, or 0 when no answer came.
                    callback.onError(serviceException != null ? serviceException.getStatusCode() : 0,
                            clientException != null ? clientException : serviceException);
                }
            }
        });
    }
}
