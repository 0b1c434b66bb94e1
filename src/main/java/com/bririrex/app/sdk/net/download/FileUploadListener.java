package com.bririrex.app.sdk.net.download;

/**
 * 文件上传回调（固件上传到设备）。onStart, then onUploadSize for each block sent, then onFinish
 * or onError (whose exception may be null).
 */
public interface FileUploadListener {
    void onStart(long fileSize);

    /** size is the number of bytes sent so far. */
    void onUploadSize(long size);

    void onFinish(String uploadFile);

    void onError(Exception e);
}
