// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): counts the page
// resumes and pauses it is told about; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static int resumed;
    private static int paused;

    public static synchronized void onResume(Context context) {
        resumed++;
    }

    public static synchronized void onPause(Context context) {
        paused++;
    }
}
