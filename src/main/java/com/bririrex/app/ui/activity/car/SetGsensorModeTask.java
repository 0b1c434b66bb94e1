/*
 * Sends a gsensor mode value to the device in the background and updates the activity once the
 * device answers. mode chooses the command. Only 0 is handled; any other mode sends nothing and
 * returns 0, which is then treated as success. On the UI thread the confirm dialog is dismissed
 * first. A successful result then stores value in deviceInfo.gsensorMode and shows the matching
 * stateNames entry, while a failure shows a toast.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Task that sends the confirmed gsensor mode command to the device.
 */
class SetGsensorModeTask extends AsyncTask<Object, Void, Integer> {

    final DeviceAdvancedSettingActivity activity;

    final int mode;

    final int value;

    SetGsensorModeTask(DeviceAdvancedSettingActivity activity, int mode, int value) {
        this.activity = activity;
        this.mode = mode;
        this.value = value;
    }

    /** {@inheritDoc} */
    @Override
    protected Integer doInBackground(Object... params) {
        return applyModeInBackground(params);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(Integer result) {
        onModeResult(result);
    }

    protected Integer applyModeInBackground(Object... params) {
        int resultCode = 0;
        switch (mode) {
            case 0: {
                RequestParams request = new RequestParams();
                request.intParams.put("gsensor_mode", value);
                resultCode = activity.deviceManager.setParams(activity.device, request).errorCode;
                break;
            }
            default:
                break;
        }
        return resultCode;
    }

    protected void onModeResult(Integer result) {
        if (activity.isFinishing()) {
            return;
        }
        // The dialog is dismissed whether the command succeeded or failed.
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
            activity.confirmDialog = null;
        }
        // tips stays -1 on success, so a toast is shown only on failure.
        int tips = -1;
        if (result == 0) {
            switch (mode) {
                case 0: {
                    if (activity.deviceInfo == null) {
                        break;
                    }
                    activity.deviceInfo.gsensorMode = value;
                    // value is used directly as an index into stateNames, so it must lie within
                    // that array.
                    activity.modeText.setText(activity.stateNames[activity.deviceInfo.gsensorMode]);
                    break;
                }
                default:
                    break;
            }
        } else {
            tips = R.string.gsensor_mode_set_failed;
        }
        if (tips != -1) {
            ToastUtils.show(tips);
        }
    }
}
