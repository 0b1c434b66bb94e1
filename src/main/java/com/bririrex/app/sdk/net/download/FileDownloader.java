package com.bririrex.app.sdk.net.download;

import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.net.download.parallel.ParallelDownloader;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 文件下载。The outcome reaches the listener (which may be null) as exactly one of onFinish,
 * onError or onStop; download itself only returns whether the file is complete.
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";

    /** Connections per file; more than 1 splits it over a ParallelDownloader. */
    public int     threadCount = 1;
    /** Further attempts after a failed one, used when retry is on. */
    public int     retryCount  = 3;
    private final boolean retry;
    private final int     timeoutMs;

    public FileDownloader() {
        this(false, 20);
    }

    /**
     * @param retry          whether a failed transfer is tried again (retryCount times)
     * @param timeoutSeconds connect and read timeout
     */
    public FileDownloader(boolean retry, int timeoutSeconds) {
        this.retry = retry;
        this.timeoutMs = timeoutSeconds * 1000;
    }

    /**
     * Fetches url into file, blocking the caller.
     *
     * @param resume continue a partial file with a range request instead of starting over
     */
    public boolean download(String url, File file, DownloadListener listener, boolean resume) {
        if (threadCount > 1) {
            try {
                ParallelDownloader downloader = new ParallelDownloader(url, file, threadCount);
                downloader.download(listener);
                return downloader.stopped;
            } catch (Exception e) {
                Logger.error(TAG, e);
                if (listener != null) {
                    listener.onError(new DownloadError(e));
                }
                return false;
            }
        }
        int attempts = retry ? retryCount + 1 : 1;
        DownloadError error = null;
        for (int i = 0; i < attempts; i++) {
            error = null;
            try {
                int result = transfer(url, file, listener, resume || i > 0);
                if (result == 0) {
                    if (listener != null) {
                        listener.onFinish(file.getAbsolutePath());
                    }
                    return true;
                }
                if (result == 1) {
                    if (listener != null) {
                        listener.onStop(file.getAbsolutePath());
                    }
                    return false;
                }
                error = new DownloadError(4097);
            } catch (Exception e) {
                Logger.warn(TAG, "download " + url + " failed: " + e);
                error = new DownloadError(e);
            }
            if (listener != null && listener.isCancelled()) {
                listener.onStop(file.getAbsolutePath());
                return false;
            }
        }
        if (listener != null) {
            listener.onError(error);
        }
        return false;
    }

    /**
     * One attempt: 0 complete, 1 cancelled, 2 the connection ended before the whole file came.
     */
    private int transfer(String url, File file, DownloadListener listener, boolean resume) throws Exception {
        FileUtils.createDir(file.getParent());
        long start = resume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("GET");
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new com.bririrex.app.sdk.transport.download.DownloadException(4099);
            }
            long length = conn.getContentLength();
            long total = length < 0 ? -1 : start + length;
            if (listener != null) {
                listener.onStart(total);
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file, start > 0);
            long done = start;
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    listener.onProgress(done);
                    if (listener.isCancelled()) {
                        return 1;
                    }
                }
            }
            out.flush();
            return total < 0 || done >= total ? 0 : 2;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            conn.disconnect();
        }
    }
}
