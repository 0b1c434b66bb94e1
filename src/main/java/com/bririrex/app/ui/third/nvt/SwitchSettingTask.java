/*
 * Writes one switch setting to the device in the background and then, on the UI thread, either
 * applies the change to local state or turns the switch back. Callers pass an action type, the
 * value string and the switch that changed.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.switcher.Switch;

/**
 * 保存设备设置开关，失败时恢复开关状态
 */
class SwitchSettingTask extends AsyncTask<Object, Void, Integer> {

    final NvtDevSettingActivity activity;
    final Switch switchView;
    final int actionType;
    final String value;

    SwitchSettingTask(NvtDevSettingActivity activity, int actionType, String value,
                      Switch switchView) {
        this.activity = activity;
        this.actionType = actionType;
        this.value = value;
        this.switchView = switchView;
    }

    @Override
    protected Integer doInBackground(Object... params) {

        BaseResponse aResult = null;
        // Action 1 makes this phone the one the camera records for (its id, or "null" for none),
        // action 2 sets the alarm sound. With no command result the task returns -1.
        switch (actionType) {
            case 1:
                RequestParams user = new RequestParams();
                user.intParams.put("default_user", value);
                aResult = activity.deviceManager.setParams(activity.device, user);
                break;
            case 2:
                aResult = activity.deviceManager.setAlarmSound(
                        activity.device, value);
                break;
            default:
                break;
        }

        return aResult != null ? aResult.errorCode : -1;
    }

    @Override
    protected void onPostExecute(Integer result) {

        // On failure the switch is flipped back with an error toast, unless the update view is off
        // screen or the settings are missing, in which case nothing happens.
        if (result != 0) {
            if (!activity.updateView.isShown()) {
                return;
            }
            if (activity.deviceSettings == null) {
                return;
            }
            switchView.setChecked(!switchView.isChecked());
            ToastUtils.show(R.string.operation_failed);
        } else {
            switch (actionType) {
                case 1:
                    // The recording tag becomes this phone's task-manager device id when
                    // recordSwitch is on and the string "null" otherwise, and the activity is then
                    // notified through the device manager.
                    activity.device.recordTag = "null";
                    if (activity.recordSwitch.isChecked()) {
                        activity.device.recordTag = SdkManager.getInstance().taskManager
                                .getDeviceId();
                    }
                    activity.deviceManager.notifyMessage(
                            262401,
                            activity.device);
                    break;
                case 2:
                    // The stored alarm sound follows the switch, and CheckedChangeListener
                    // compares new switch states against this value.
                    activity.deviceSettings.alarmSound = switchView.isChecked();
                    break;
                default:
                    break;
            }
        }
    }
}
