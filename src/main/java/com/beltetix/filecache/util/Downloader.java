/*
 * Copies an HTTP or HTTPS resource into a local file on the calling thread, optionally continuing
 * a partial file with a Range request, and reports the result both to an optional listener and by
 * returning normally or throwing an IOException.
 */
package com.beltetix.filecache.util;

import com.beltetix.filecache.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网络文件下载到本地文件，阻塞调用者
 */
public class Downloader {
    private static final int TIMEOUT = 20 * 1000;

    /**
     * The listener hears onSuccess or onFailed before this returns; a failure also throws.
     *
     * @param resume continue a partial file with a range request
     */
    public void download(String url, File file, DownloadListener listener, boolean resume) throws IOException {
        // Offset to resume from: a 4096-byte partial file with resume set sends "bytes=4096-";
        // without resume, or with no file yet, it is 0 and the file is written from the start.
        long start = resume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            // A 200 means the whole body came despite any Range header, so the offset drops to 0
            // and the file is overwritten instead of appended to; a 206 keeps appending; any other
            // status fails.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("download " + url + " answered " + code);
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file, start > 0);
            byte[] buffer = new byte[8 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.flush();
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailed(e);
            }
            throw e;
        } finally {
            FileCacheUtils.close(in);
            FileCacheUtils.close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
