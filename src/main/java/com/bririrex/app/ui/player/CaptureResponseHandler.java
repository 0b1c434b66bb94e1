/*
 * Parses a capture response as JSON on the UI thread and asks the controller to take a snapshot
 * from the first non-empty address it finds.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 截取响应处理
 */
class CaptureResponseHandler implements Runnable {
    final CaptureCallback callback;
    final String message;

    CaptureResponseHandler(CaptureCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        JSONObject j = null;
        try {
            j = new JSONObject(message);
            String url = j.optString("url");
            String coverUrl = j.optString("covurl");
            // "url" wins over "covurl": for {"covurl":"a"}, optString gives "" for the missing url
            // key, so takeSnapshot("a") runs; with neither key, only a debug line is logged.
            if (!StringUtils.isEmpty(url)) {
                callback.task.controller.takeSnapshot(url);
            }
            else if (!StringUtils.isEmpty(coverUrl)) {
                callback.task.controller.takeSnapshot(coverUrl);
            }
            else {
                Logger.debug(callback.task.controller.tag, "StringUtils.isEmpty(url)");
            }
        } catch (JSONException e) {
            // Malformed JSON is logged as an error and no snapshot is taken.
            Logger.error(callback.task.controller.tag, e.toString());
        }
    }
}
