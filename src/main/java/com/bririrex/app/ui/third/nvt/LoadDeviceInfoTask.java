/*
 * Refreshes the device state of the controller's item off the UI thread, then queries that state
 * and yields its errorCode. The controller starts it once, at the end of initLayout.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;

class LoadDeviceInfoTask extends AsyncTask<Object, Long, Integer> {
    final NvtLiveMediaController controller;

    LoadDeviceInfoTask(NvtLiveMediaController controller) {
        this.controller= controller;
    }

    protected Integer doInBackground(Object... params) {
        SdkManager.getInstance().settingsManager.refreshDeviceState(this.controller.item);
        return Integer.valueOf(SdkManager.getInstance().settingsManager.queryDeviceState(this.controller.item).errorCode);
    }

    protected void onPostExecute(Integer result) {
        if (result.intValue() == 0) {
        }
    }
}
