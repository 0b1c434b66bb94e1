/*
 * Synchronous GET with 10-second timeouts, returning the body as UTF-8 text or null on any non-200
 * answer or IOException, plus an asynchronous wrapper that runs it on a new thread and a UTF-8 URL
 * encoder.
 */
package com.lorsavex.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * HTTP 工具
 */
public class HttpUtil {
    /**
     * Ten seconds, applied to both connecting and reading.
     */
    static final int TIMEOUT = 10 * 1000;

    public interface CallBack {
        /** The body of the answer, or null when the request failed. */
        void onRequestComplete(String result);
    }

    /**
     * GETs the url on a thread of its own and hands the body to the callback.
     */
    public static void doGetAsyn(final String url, final CallBack callBack) {
        // A new thread for every call; the callback runs on that thread, not on the UI thread.
        new Thread("http_get") {
            @Override
            public void run() {
                String result = doGet(url);
                if (callBack != null) {
                    callBack.onRequestComplete(result);
                }
            }
        }.start();
    }

    /**
     * The body of the answer, null when the request failed or the answer is not 200.
     */
    public static String doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            // Any status other than 200, including other 2xx codes, gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                CLog.v("doGet " + url + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the server declares.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            CLog.v("doGet " + url + ": " + e);
            return null;
        } finally {
            // Runs on every return path, including the early non-200 return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String urlEncode(String value) {
        try {
            // Form encoding: a space becomes + and reserved characters become %XX escapes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
