/*
 * Runs on the UI thread with the text of a capture response. It parses the text as JSON and passes
 * a non-empty "url" value to showCapture on the location activity; an empty url or malformed JSON
 * is logged rather than thrown.
 */
package com.bririrex.app.ui.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * Shows the capture named by the JSON "url" field.
 */
class ResponseParseRunnable implements Runnable {
    final LocationRequestCallback callback;
    final String response;

    ResponseParseRunnable(LocationRequestCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    public void run() {
        try {
            JSONObject jObject = new JSONObject(this.response);
            // optString returns an empty string for a missing key, so a response without url takes
            // the logging branch.
            String url = jObject.optString("url");
            if(!StringUtils.isEmpty(url)) {
                this.callback.requestTask.activity.showCapture(url);
            } else {
                Logger.debug("RemoteLocationActivity", "StringUtils.isEmpty(url)");
            }
        } catch (JSONException e) {
            Logger.error("RemoteLocationActivity", e.toString());
        }
    }
}
