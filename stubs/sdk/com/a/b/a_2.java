// Stand-in for the Qiniu storage SDK's uploader (obfuscated com.a.b.a_2 in the app). It sends the
// file with its token and custom parameters to the upload host named by the setting
// "qiniuUpHost" (read through the app's settings, so tests point it at the cloud stand-in) and
// reports the answer to the handler on a background thread.
package com.a.b;

import com.bririrex.app.sdk.config.Constants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class a_2 {

    public static void a(final String token, final String key, final File file, final d params,
                         final UpCompletionHandler handler) {
        new Thread("qiniu-upload") {
            @Override
            public void run() {
                int status = -1;
                JSONObject answer = null;
                try {
                    StringBuilder url = new StringBuilder(Constants.get("qiniuUpHost", "")).append("/")
                            .append(key.replace(" ", "%20"));
                    if (params != null && params.a != null) {
                        char sep = '?';
                        for (Map.Entry<String, String> e : params.a.entrySet()) {
                            url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                            sep = '&';
                        }
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Authorization", "UpToken " + token);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                    status = conn.getResponseCode();
                    InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    if (body != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = body.read(buf)) > 0) {
                            bytes.write(buf, 0, n);
                        }
                        body.close();
                        String text = bytes.toString("UTF-8");
                        answer = text.startsWith("{") ? new JSONObject(text) : null;
                    }
                } catch (Exception e) {
                    status = -1;
                }
                handler.complete(key, status, answer);
            }
        }.start();
    }
}
