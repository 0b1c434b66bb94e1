/*
 * Asks the device for its wait time in the background, stores it on the device object, and on
 * success opens a countdown dialog started from that value; the label view is disabled while the
 * query runs.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.ui.helper.ToastUtils;

class WaitTimeFetchTask extends AsyncTask<Object, Void, Integer> {
    final DeviceAdvancedSettingActivity activity;

    WaitTimeFetchTask(DeviceAdvancedSettingActivity pre) {
        activity = pre;
    }

    @Override
    protected void onPreExecute() {
        activity.labelView.setEnabled(false);
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return fetchWaitTime(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onWaitTimeFetched(result);
    }

    protected Integer fetchWaitTime(Object... params) {
        BaseResponse response = activity.deviceManager.queryWaitTime(activity.device);
        // Only a JsonResponse updates waitTime; other responses keep the old value, and errorCode
        // is returned for any response.
        if (response instanceof JsonResponse) {
            JsonResponse timeResp = (JsonResponse) response;
            activity.device.waitTime = timeResp.json.optInt("waittime");
        }
        return response.errorCode;
    }

    protected void onWaitTimeFetched(Integer result) {
        // If the activity is finishing, nothing is shown and the label view stays disabled.
        if (!activity.isFinishing()) {
            // Error code 0 counts as success; any other code shows a read-error toast instead of
            // the dialog.
            if (result == 0) {
                activity.progressDialog = new WaitCountdownDialog(this,
                        activity.getSafeContext(),
                        String.format(activity.titleText, activity.device.waitTime));
                activity.progressDialog.startCountdown(activity.device.waitTime);
            } else {
                ToastUtils.show(R.string.read_wait_time_error);
            }
            activity.labelView.setEnabled(true);
        }
    }
}
