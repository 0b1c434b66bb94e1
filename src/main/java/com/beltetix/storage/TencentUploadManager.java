/*
 * When constructed, builds a TencentUploader bound to the context and application id, along with a
 * StorageHelper, and keeps both with the context.
 */
package com.beltetix.storage;

import android.content.Context;

import com.beltetix.upload.tencent.StorageHelper;
import com.beltetix.upload.tencent.TencentUploader;

public class TencentUploadManager {

    private TencentUploader client;

    private Context context;
    private String appId;

    private StorageHelper helper;

    public TencentUploadManager(Context context, String appId){
        this.context = context;
        this.appId = appId;
        client = new TencentUploader(context, appId);
        helper = new StorageHelper();
    }
}
