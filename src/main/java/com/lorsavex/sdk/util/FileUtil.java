package com.lorsavex.sdk.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;

/**
 * 文件工具
 */
public class FileUtil {
    private static FileUtil instance;

    public static synchronized FileUtil getInstance() {
        if (instance == null) {
            instance = new FileUtil();
        }
        return instance;
    }

    /**
     * Free space of the external storage in MB.
     */
    public long calcAvailableSpare() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * Adds the file to the phone's gallery.
     */
    public void updateGallery(String path, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
