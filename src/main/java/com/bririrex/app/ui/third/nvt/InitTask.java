/*
 * Loads the screen's data off the UI thread by querying the device settings and checking for
 * device updates, then redraws the settings view on the UI thread.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;

class InitTask extends AsyncTask<Object, Void, Integer> {

    final NvtDevSettingActivity activity;

    InitTask(NvtDevSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        activity.deviceManager.queryDeviceSettings(activity.device);
        SdkManager.getInstance().cloudManager.checkDeviceUpdates(activity.device);
        // The result is fixed at 0 and onPostExecute does not read it.
        return 0;
    }

    protected void onPostExecute(Integer result) {
        activity.refreshSettingsView();
    }
}
