/*
 * Keeps process-wide player settings in static fields. setTmpDir and setShowLog also pass the new
 * value on to VideoLib, and setShowLog passes it to VideoEncoder too. cacheDir is built from the
 * starting tmpDir when the class loads and keeps its value when setTmpDir changes tmpDir.
 */
package com.bririrex.app.sdk.player;

import android.os.Environment;

import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.sdk.utils.video.media.VideoEncoder;

public class PlayerConfig {
    public static PlayerConfig instance = null;
    public static boolean verboseLog = false;
    public static boolean frameDump = false;
    public static boolean debugLog = false;
    public static boolean testMode = false;

    private static boolean showLog = true;
    public static boolean autoRotate = false;
    public static int hwDecodeMode = -1;
    public static int videoTrack = -1;
    public static int audioTrack = -1;
    private static String tmpDir = Environment.getDataDirectory().getAbsolutePath() + "/Android/data/com.bririrex.vcameraclient/tmp/";
    private static String cacheDir = tmpDir + "cache/";

    public static void setTmpDir(String tmpDir) {
        PlayerConfig.tmpDir = tmpDir;
        VideoLib.updateTemPath(tmpDir);
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static void setCacheDir(String cacheDir) {
        PlayerConfig.cacheDir = cacheDir;
    }

    public static void setShowLog(boolean showLog) {
        PlayerConfig.showLog = showLog;
        VideoLib.isShowLog = PlayerConfig.showLog;
        VideoEncoder.showLog = showLog;
    }

}
