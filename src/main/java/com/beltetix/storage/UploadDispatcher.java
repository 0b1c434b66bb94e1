/*
 * Passes a token, local file, bucket and object key unchanged to one QiniuUploader, made from the
 * context at construction. Results go to the caller's callback.
 */
package com.beltetix.storage;

import android.content.Context;

import com.beltetix.upload.qiniu.QiniuUploader;

import java.io.File;

public class UploadDispatcher {
    private QiniuUploader uploader;

    private Context context;

    public UploadDispatcher(Context context){
        this.context = context;
        uploader = new QiniuUploader(context);
    }

    public void upload(QiniuToken token, File file, String bucket, String key, UploadCallback callback) {
        uploader.upload(token, file, bucket, key, callback);
    }
}
