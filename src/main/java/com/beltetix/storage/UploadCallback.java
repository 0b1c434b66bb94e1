package com.beltetix.storage;

/**
 * Events of one upload in the storage library. An error before onStart means the upload never
 * began.
 */
public interface UploadCallback {

    void onStart(StorageUploadInfo info);

    /**
     * @return true to ask the uploader to stop
     */
    boolean onProgress(StorageUploadInfo info, long totalSize, long current);

    void onSuccess(StorageUploadInfo info);

    void onError(int errorCode, Exception e);
}
