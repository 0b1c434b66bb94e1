/*
 * Runs the device manager's formatStorage on a background thread and passes only its errorCode to
 * onPostExecute, which shows a toast on the UI thread.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Formats a camera's card from the base settings screen and tells the user how it went.
 */
class StorageFormatTask extends AsyncTask<Object, Void, Integer> {
    final DeviceBaseSettingActivity activity;
    final DeviceInfo device;

    StorageFormatTask(DeviceBaseSettingActivity activity, DeviceInfo device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return activity.deviceManager.formatStorage(device).errorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A finishing activity gets no toast; an errorCode of 0 shows success and any other value
        // shows failure.
        if (activity.isFinishing()) {
            return;
        }
        ToastUtils.show(result == 0 ? R.string.set_format_success : R.string.set_format_failed);
    }
}
