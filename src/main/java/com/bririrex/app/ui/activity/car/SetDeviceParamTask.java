/*
 * Sends a prepared RequestParams to the device off the UI thread and then matches the enable
 * switch to the result. Only paramValue 1 affects the UI. On success osdSwitch is stored as 1 or 2
 * from the switch's checked state; on failure the switch is flipped back. For other values, a
 * failure only shows a toast. Nothing runs when the activity is finishing or deviceInfo is null.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Task that sends a parameter to the device and reports the result.
 */
class SetDeviceParamTask extends AsyncTask<Object, Void, Integer> {

    final DeviceAdvancedSettingActivity activity;

    final RequestParams request;

    final int paramValue;

    SetDeviceParamTask(DeviceAdvancedSettingActivity activity, RequestParams request, int paramValue) {
        this.activity = activity;
        this.request = request;
        this.paramValue = paramValue;
    }

    /** {@inheritDoc} */
    @Override
    protected Integer doInBackground(Object... params) {
        return requestInBackground(params);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(Integer result) {
        onRequestResult(result);
    }

    protected Integer requestInBackground(Object... params) {
        BaseResponse rs = activity.deviceManager.setParams(activity.device, request);
        return rs.errorCode;
    }

    protected void onRequestResult(Integer result) {
        if (activity.isFinishing() || activity.deviceInfo == null)
            return;
        if (result == 0) {
            if (paramValue == 1) {
                // 1 and 2 match the "on" and "off" codes that LoadAdvancedSettingTask reads for
                // osd_switch.
                activity.deviceInfo.osdSwitch = activity.enableSwitch.isChecked() ? 1 : 2;
            }
        } else {
            ToastUtils.show(R.string.param_set_failed);
            if (paramValue == 1) {
                activity.enableSwitch.setChecked(!activity.enableSwitch.isChecked());
            }
        }
    }
}
