/*
 * Asks the device how long to wait, stores the answer in deviceSettings.waitTime, and then shows a
 * countdown dialog of that length. The fragment's button stays disabled while the query runs.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 查询等待时间
 */
class WaitTimeTask extends AsyncTask<Object, Object, Integer> {

    final SettingDeviceAdvancedFragment fragment;

    WaitTimeTask(SettingDeviceAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Object... args) {
        return this.fetchWaitTime(args);
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.showWaitDialog(result);
    }

    @Override
    protected void onPreExecute() {
        this.fragment.button.setEnabled(false);
    }

    protected Integer fetchWaitTime(Object... args) {
        BaseResponse response = this.fragment.device.queryWaitTime(this.fragment.deviceSettings);
        if (response instanceof JsonResponse) {
            JsonResponse json = (JsonResponse) response;
            // A non-JSON response leaves waitTime unchanged, and a missing waittime key stores 0.
            this.fragment.deviceSettings.waitTime = json.json.optInt("waittime");
        }

        return response.errorCode;
    }

    protected void showWaitDialog(Integer result) {
        if (this.fragment.isVisible()) {
            if (result == 0) {
                // The dialog is kept in fragment.loadingDialog so WaitCountdownDialog's ticks can
                // update it. The first message shows the full wait: waitTime 30 formats title2
                // with 30.
                this.fragment.loadingDialog = new WaitCountdownDialog(this,
                        this.fragment.getActivity(), String.format(this.fragment.title2,
                                this.fragment.deviceSettings.waitTime));
                this.fragment.loadingDialog.startCountdown(this.fragment.deviceSettings.waitTime);
            } else {
                ToastUtils.show(R.string.app_setting_get_values_failed);
            }

            // The button is re-enabled only when the fragment is visible; otherwise it stays
            // disabled from onPreExecute.
            this.fragment.button.setEnabled(true);
        }
    }

}
