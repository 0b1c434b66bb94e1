package com.bririrex.app.sdk.bz.usermgr.callback;

/**
 * Progress of one upload to the cloud. The argument is the upload's UploadInfo (null where a step
 * has none), with remotePath set from onStart on.
 */
public interface UploadCallback {

    void onStart(Object info);

    void onProgress(Object info);

    void onSuccess(Object info);

    void onError(Object info, Exception e);
}
