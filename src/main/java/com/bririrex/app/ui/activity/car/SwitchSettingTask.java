/*
 * Sends one switch setting to the current device in the background. On success it records the new
 * state in the activity, and on failure it flips the switch back and shows a save-failed toast.
 * The type field decides both how the request is sent for a non-zero protocol and which field
 * applyResult updates.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.switcher.Switch;

class SwitchSettingTask extends AsyncTask {
    final int type;
    final Switch switchView;
    final String key;
    final RequestParams requestParams;
    final DeviceBaseSettingActivity activity;
    final String value;

    SwitchSettingTask(DeviceBaseSettingActivity activity, RequestParams requestParams, String key, String value, int type, Switch switchView) {
        this.activity = activity;
        this.requestParams = requestParams;
        this.key = key;
        this.value = value;
        this.type = type;
        this.switchView = switchView;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadSwitch(params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        applyResult((Integer) obj);
    }

    /**
     * Returns the device error code, where 0 means success. Protocol type 0 sends requestParams if
     * one was given, otherwise a request built from key and value.
     */
    protected Integer loadSwitch(Object... params) {
        BaseResponse response = null;
        Integer result;
        if (this.activity.currentDevice.protocolType == 0) {
            RequestParams request = this.requestParams;
            if (request == null) {
                request = new RequestParams();
                request.intParams.put(this.key, this.value);
            }
            result = this.activity.deviceManager.setParams(this.activity.currentDevice, request).errorCode;
        } else {
            // Other protocols send only type 2, as a switch value; any other type leaves response
            // null and yields -1, which applyResult treats as failure.
            switch (this.type) {
                case 2:
                    response = this.activity.deviceManager.setSwitchValue(this.activity.currentDevice, this.value);
                    break;
                default:
                    break;
            }
            result = response != null ? Integer.valueOf(response.errorCode) : Integer.valueOf(-1);
        }
        return result;
    }

    protected void applyResult(Integer result) {
        // eventTime and onValue are fixed at 5 and 1 and supply the on state for types 4 and 5.
        int eventTime = 5;
        int onValue = 1;
        if (result.intValue() == 0) {
            switch (this.type) {
                // Type 1 sets the device owner to the string "null" when the associate switch is
                // off, or to this phone's device id when it is on. The owner is then saved by
                // bssid and announced with message 262401.
                case 1:
                    {
                        this.activity.currentDevice.defaultUser = "null";
                        if (this.activity.associateSwitch.isChecked()) {
                            this.activity.currentDevice.defaultUser = this.activity.engine.getDeviceId();
                        }
                        this.activity.deviceManager.deviceDao.updateDefaultUser(this.activity.currentDevice.defaultUser, this.activity.currentDevice.bssid);
                        this.activity.deviceManager.notifyMessage(262401, this.activity.currentDevice);
                        break;
                    }
                case 2:
                    // The switch's current checked state is taken as the saved value.
                    this.activity.currentDeviceParams.recordSwitch = this.switchView.isChecked();
                    break;
                case 3:
                    this.activity.currentDeviceParams.micEnabled = this.switchView.isChecked();
                    break;
                case 4:
                    // Type 4 sets both event times together: 5 when checked and 0 when not.
                    this.activity.currentDeviceParams.eventBeforeTime = this.switchView.isChecked() ? 5 : 0;
                    this.activity.currentDeviceParams.eventAfterTime = !this.switchView.isChecked() ? 0 : eventTime;
                    break;
                case 5:
                    // edogStatus uses the same codes as the settings loader: 1 for on and 2 for
                    // off.
                    this.activity.currentDeviceParams.edogStatus = !this.switchView.isChecked() ? 2 : onValue;
                    break;
                default:
                    break;
            }
        } else if (!this.activity.isFinishing()) {
            // With onValue 1 this inverts the switch: checked becomes false and unchecked becomes
            // true.
            this.switchView.setChecked(this.switchView.isChecked() ? false : onValue != 0);
            ToastUtils.show(R.string.save_failed);
        }
    }
}
