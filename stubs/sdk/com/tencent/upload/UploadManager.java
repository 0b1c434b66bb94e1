// Stand-in for the Tencent cloud upload SDK's manager (com.tencent.upload.UploadManager): keeps
// the app id, file type and persistence id it was made for. The app makes no upload through it.
package com.tencent.upload;

import android.content.Context;

public class UploadManager {
    private final Context context;
    private final String appId;
    private final Const.FileType fileType;
    private final String persistenceId;

    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
        this.context = context;
        this.appId = appId;
        this.fileType = fileType;
        this.persistenceId = persistenceId;
    }
}
