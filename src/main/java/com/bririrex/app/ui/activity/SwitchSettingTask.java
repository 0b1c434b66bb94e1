/*
 * Sends one switch change to the device in the background. On the UI thread it then records the
 * accepted value in the activity's state or reverts the switch. The type number chooses both the
 * request path and which cached field is updated afterwards. All inputs are fixed at construction,
 * so each task carries exactly one change.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.switcher.Switch;

class SwitchSettingTask extends AsyncTask<Object, Void, Integer> {
    final DeviceSettingActivity activity;
    final RequestParams setting;
    final String key;
    final String value;
    final int type;
    final Switch switchView;

    SwitchSettingTask(DeviceSettingActivity activity, RequestParams setting, String key, String value, int type, Switch switchView) {
        this.activity = activity;
        this.setting = setting;
        this.key = key;
        this.value = value;
        this.type = type;
        this.switchView = switchView;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return updateSetting(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onUpdateResult(result);
    }

    protected Integer updateSetting(Object... params) {
        Integer result;
        // connectMode 0 uses setParams, sending a supplied RequestParams as is or building one
        // with a single key/value entry. Other modes handle only type 2, sending value through
        // queryValue; any other type returns -1 without a request.
        if (activity.device.connectMode == 0) {
            RequestParams rp = setting;
            if (rp == null) {
                rp = new RequestParams();
                rp.intParams.put(key, this.value);
            }
            BaseResponse rsp = activity.deviceManager.setParams(activity.device, rp);
            result = rsp.errorCode;
        } else {
            BaseResponse rsp = null;
            switch (this.type) {
                case 2:
                    rsp = activity.deviceManager.queryValue(activity.device, this.value);
                    break;
                default:
                    break;
            }
            result = rsp != null ? rsp.errorCode : -1;
        }
        return result;
    }

    protected void onUpdateResult(Integer result) {
        // Only code 0 updates state. Type 1 rebuilds defaultUser from the wifi switch, saves it
        // under the device's bssid through deviceDao, and sends message 262401 with the device.
        if (result == 0) {
            switch (this.type) {
                case 1:
                    activity.device.defaultUser = "null";
                    if (activity.wifiSwitch.isChecked()) {
                        activity.device.defaultUser = activity.engine.getDeviceId();
                    }
                    activity.deviceManager.deviceDao.updateDefaultUser(activity.device.defaultUser, activity.device.bssid);
                    activity.deviceManager.notifyMessage(262401, activity.device);
                    break;
                case 2:
                    activity.devParams.audioOn = this.switchView.isChecked();
                    break;
                case 3:
                    activity.devParams.micEnabled = this.switchView.isChecked();
                    break;
                case 4:
                    // A checked switch stores 5 for both event times, and an unchecked one stores
                    // 0.
                    activity.devParams.eventBeforeTime = this.switchView.isChecked() ? 5 : 0;
                    int newAfterTime = 0;
                    if (this.switchView.isChecked()) {
                        newAfterTime = 5;
                    }
                    activity.devParams.eventAfterTime = newAfterTime;
                    break;
                default:
                    break;
            }
            // Returning here on success skips the revert below.
            return;
        }
        // revert the switch when the device rejected the change
        if (!activity.isFinishing()) {
            // The revert and the save_failed toast are skipped while the activity is finishing, so
            // the switch then keeps its changed state.
            this.switchView.setChecked(!this.switchView.isChecked());
            ToastUtils.show(R.string.save_failed);
        }
    }
}
