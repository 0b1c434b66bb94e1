/*
 * Callback for the capture request made by LocationRequestTask. A response's text goes to
 * ResponseParseRunnable on the activity's UI thread, while a timeout or an error is only logged.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.vod.service.RequestCallback;
import com.bririrex.app.sdk.utils.Logger;

class LocationRequestCallback implements RequestCallback {
    final LocationRequestTask requestTask;

    LocationRequestCallback(LocationRequestTask requestTask) {
        this.requestTask = requestTask;
    }

    @Override
    public void onTimeOut() {
        // The screen does not change on a timeout; LocationRequestTask's toast covers only the
        // status that requestCapture returns right away.
        Logger.debug("RemoteLocationActivity", "onTimeOut");
    }

    @Override
    public void onResponse(String info) {
        Logger.debug("RemoteLocationActivity", "onResponse");
        // Parsing and page loading are posted to the UI thread, because showCapture touches
        // views.
        this.requestTask.activity.runOnUiThread(new ResponseParseRunnable(this, info));
    }

    @Override
    public void onError() {
        Logger.debug("RemoteLocationActivity", "onError");
    }
}
