package com.bririrex.app.ui.helper;

import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;

/**
 * Finds a track's GPS data on the phone: a local path is used as it is, a path on the cloud is
 * downloaded once into the track folder of the user who owns it ("id@nickName") and read from
 * there afterwards.
 */
public class GpsPathResolver {
    private static final String TAG = "GpsPathResolver";
    public static final GpsPathResolver instance = new GpsPathResolver();

    /**
     * Blocks while downloading, so it runs off the main thread. Returns null for an empty path or
     * a failed download.
     */
    public String resolve(String owner, String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        if (FileUtils.isLocalPath(path)) {
            return path;
        }
        File file = new File(StoragePaths.trackRoot + FileUtils.toFileName(owner) + "/" + FileUtils.getFileName(path));
        if (file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        file.getParentFile().mkdirs();
        try {
            HttpRequest request = MonitoredHttpRequest.get(path);
            if (!request.ok()) {
                Logger.warn(TAG, "gps data " + path + " answered " + request.code());
                return null;
            }
            request.receive(file);
            return file.getAbsolutePath();
        } catch (HttpRequest.HttpRequestException e) {
            Logger.error(TAG, e);
            file.delete();
            return null;
        }
    }
}
