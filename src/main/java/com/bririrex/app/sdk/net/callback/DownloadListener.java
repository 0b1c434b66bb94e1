package com.bririrex.app.sdk.net.callback;

import com.bririrex.app.sdk.net.error.DownloadError;

/**
 * 文件下载回调（字节级）。The downloader asks isCancelled between blocks and ends with exactly one
 * of onFinish, onError or onStop.
 */
public interface DownloadListener {
    /** totalLength is the size of the whole file, -1 when the server does not tell it. */
    void onStart(long totalLength);

    /** downSize is the number of bytes of the file now on disk. */
    void onProgress(long downSize);

    /** path is the file that was written. */
    void onFinish(String path);

    void onError(DownloadError error);

    /** Called instead of onFinish when isCancelled stopped the download. */
    void onStop(String path);

    boolean isCancelled();
}
