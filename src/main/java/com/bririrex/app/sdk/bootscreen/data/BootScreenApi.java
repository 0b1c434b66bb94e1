/*
 * Wraps the two network calls the boot-screen service needs: a JSON POST that returns the
 * boot-screen config body, and a download of the ad image to a local file. Both methods log
 * failures rather than throw them.
 */
package com.bririrex.app.sdk.bootscreen.data;

import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.net.download.FileDownloader;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;

public class BootScreenApi {
    public ValueHolder<String> fetchBootScreen() {
        ValueHolder<String> rs;
        MonitoredHttpRequest request = MonitoredHttpRequest.post((CharSequence) UserApiUrls.configBootscreenUrl);
        request.contentType("application/json");
        try {
            int statusCode = request.code();
            String body = request.body();
            Logger.info("AppBootScreenNao",
                    String.format("url:%s|rsp:%s", String.format(UserApiUrls.configBootscreenUrl),
                            body + statusCode));
            // Success is code 0 with the raw body; any other status, or an exception, gives a null
            // value with code -1, so callers must check code before reading value.
            if (statusCode == 200) {
                rs = new ValueHolder(body, 0);
            } else {
                rs = new ValueHolder(null, -1);
            }
        } catch (Exception e) {
            Logger.logException("AppBootScreenNao", e);
            rs = new ValueHolder(null, -1);
        }
        return rs;
    }

    public void downloadImage(String url, String localPath, DownloadListener listener) {
        // The listener is passed through and may be null; an exception from download is logged and
        // swallowed, so this method never reports a failure to its caller.
        FileDownloader downloader = new FileDownloader(true, 25);
        File file = new File(localPath);
        try {
            downloader.download(url, file, listener, false);
        } catch (Exception e) {
            Logger.logException("AppBootScreenNao", e);
        }
    }
}
