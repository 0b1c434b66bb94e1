package com.bririrex.app.sdk.download;

import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.net.download.FileDownloader;
import com.bririrex.app.sdk.utils.FileUtils;

import java.io.File;

/**
 * 从记录仪下载文件：a file is asked for by its name on the device, under the base URL of the
 * kind of files the downloader serves (DeviceInfo.getDownloader).
 */
public class Downloader {
    private final String baseUrl;

    /**
     * @param baseUrl URL the names are appended to, ending in "/"
     */
    public Downloader(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Fetches the device file into file, blocking the caller; the outcome reaches the listener.
     *
     * @param resume continue a partial file instead of starting over
     */
    public boolean download(String name, File file, DownloadListener listener, boolean resume) {
        String path = name.replace("\\", "/");
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return new FileDownloader().download(baseUrl + FileUtils.toUrlPath(path), file, listener, resume);
    }
}
