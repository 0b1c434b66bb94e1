package com.bririrex.app.sdk.storage;

import com.bririrex.app.sdk.network.wifi.StoragePaths;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Pictures the app grabbed from a camera's video (live view or playback): saved in the app's
 * folders as a prefix, the capture time to the second (yyyyMMddHHmmss) and ".jpg".
 */
public class SnapshotFiles {
    private static final Pattern NAME = Pattern.compile(".*\\d{14}\\.jpg");

    public static boolean isSnapshot(String path) {
        if (path == null || !path.startsWith(StoragePaths.rootDir)) {
            return false;
        }
        return NAME.matcher(new File(path).getName()).matches();
    }
}
