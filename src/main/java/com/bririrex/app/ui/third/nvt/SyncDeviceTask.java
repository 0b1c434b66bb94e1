/*
 * Sends settings message 264452 for the controller's item on a background thread and yields true.
 * The controller starts a new one each time updateControlBar runs while the notice state is 4.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;

class SyncDeviceTask extends AsyncTask<Object, Integer, Boolean> {
    final NvtLiveMediaController controller;

    SyncDeviceTask(NvtLiveMediaController controller) {
        this.controller= controller;
    }

    protected Boolean doInBackground(Object... params) {
        SdkManager.getInstance().settingsManager.notifyMessage(264452, this.controller.item);
        return Boolean.valueOf(true);
    }
}
