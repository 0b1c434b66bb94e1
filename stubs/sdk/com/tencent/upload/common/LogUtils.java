// Stand-in for the Tencent cloud upload SDK's logging (com.tencent.upload.common.LogUtils): its
// upload log writes to the Android log.
package com.tencent.upload.common;

import android.util.Log;

public class LogUtils {
    public static class UploadLog {
        public static void error(String tag, String msg) {
            Log.e(tag, msg);
        }
    }
}
