package com.bririrex.app.sdk.bz.live;

import java.util.Locale;

/**
 * 直播相关的显示工具
 */
public class LiveUtils {

    /**
     * A duration in ms as "m:ss", or "h:mm:ss" from one hour on: 75000 gives "1:15".
     */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
