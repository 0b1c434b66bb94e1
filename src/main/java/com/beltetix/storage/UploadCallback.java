package com.beltetix.storage;

/**
 * Events of one upload in the storage library. An error before onStart means the upload never
 * began.
 */
public interface UploadCallback {

    void onStart(UploadInfo2 info);

    /**
     * @return true to ask the uploader to stop
     */
    boolean onProgress(UploadInfo2 info, long totalSize, long current);

    void onSuccess(UploadInfo2 info);

    void onError(int errorCode, Exception e);
}
