/*
 * Sends display_mode to the current device in the background. On a zero error code it stores the
 * mode in currentDeviceParams and redraws the display mode view; otherwise a toast reports the
 * failure. The cached mode changes only after the device accepts it, so a failed request leaves
 * the shown mode as it was.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.ui.helper.ToastUtils;

/** Task that sends the current display mode to the device. */
class SetDisplayModeTask extends AsyncTask<Object, Void, Integer> {

    final DeviceBaseSettingActivity activity;

    final int mode;

    SetDisplayModeTask(DeviceBaseSettingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /** {@inheritDoc} */
    @Override
    protected Integer doInBackground(Object... params) {
        return setDisplayModeInBackground(params);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(Integer result) {
        onDisplayModeResult(result);
    }

    protected Integer setDisplayModeInBackground(Object... params) {
        RequestParams request = new RequestParams();
        request.intParams.put("display_mode", mode);
        BaseResponse rs = activity.deviceManager.setParams(activity.currentDevice, request);
        return rs.errorCode;
    }

    protected void onDisplayModeResult(Integer result) {
        // Nothing is done once the activity is finishing or its parameters are gone, because the
        // result would otherwise be written into a missing object.
        if (activity.isFinishing() || activity.currentDeviceParams == null)
            return;
        if (result == 0) {
            activity.currentDeviceParams.displayMode = mode;
            activity.updateDisplayModeView();
        } else {
            ToastUtils.show(R.string.param_set_failed);
        }
    }
}
