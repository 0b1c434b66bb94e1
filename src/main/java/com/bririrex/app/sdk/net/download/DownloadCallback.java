/*
 * Sends a file's bytes as the body of one HTTP POST in fixed-length streaming mode, reporting
 * start, running bytes sent, and finish or error to an optional FileUploadListener. startUpload
 * passes the file's own name to startUploadWithName, which blocks the caller until the server
 * answers. Any exception, including a non-200 answer, becomes one onError call, and the streams
 * and connection are then released.
 */
package com.bririrex.app.sdk.net.download;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传文件到设备：以 HTTP POST 发送文件内容，进度与结果告知 FileUploadListener。
 */
public class DownloadCallback {
    private static final String TAG = "FwUploader";
    /**
     * Size of each read and write, and so the step of each progress callback.
     */
    private static final int BLOCK = 32 * 1024;

    public void startUpload(String url, File file, FileUploadListener listener) {
        startUploadWithName(url, file.getName(), file, listener);
    }

    /**
     * Blocks until the file is sent; the device keeps it under name.
     */
    public void startUploadWithName(String url, String name, File file, FileUploadListener listener) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // The length is read once, before connecting. It feeds both onStart and the declared
            // body length.
            long total = file.length();
            if (listener != null) {
                listener.onStart(total);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(120 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The body is streamed without buffering the whole file. HttpURLConnection then
            // expects exactly total bytes.
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("Content-Disposition", "attachment; filename=\"" + name + "\"");
            in = new FileInputStream(file);
            out = conn.getOutputStream();
            byte[] buffer = new byte[BLOCK];
            long sent = 0;
            int n;
            // Each onUploadSize gets the running total. Example: a 71680-byte file reports 32768,
            // 65536, then 71680.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                sent += n;
                if (listener != null) {
                    listener.onUploadSize(sent);
                }
            }
            out.flush();
            // The call waits for the server's answer, up to the 120-second read timeout, so the
            // method only returns after the device replies.
            int code = conn.getResponseCode();
            Logger.info(TAG, "upload " + file + " to " + url + " rsp:" + code);
            if (code != HttpURLConnection.HTTP_OK) {
                // A non-200 code is thrown into the shared catch, so the listener gets it through
                // onError like any other failure.
                throw new IOException("upload answered " + code);
            }
            if (listener != null) {
                listener.onFinish(file.getAbsolutePath());
            }
        } catch (Exception e) {
            Logger.error(TAG, "upload " + file + " failed", e);
            if (listener != null) {
                listener.onError(e);
            }
        } finally {
            // Runs on success and on failure, so the file stream, the request stream and the
            // connection are released in every case.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
