package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Submits the device location off the UI thread, then toasts the outcome.
 */
class SubmitLocationTask extends AsyncTask<Object, Void, BaseResponse> {
    final RemoteLocationActivity activity;

    SubmitLocationTask(RemoteLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected BaseResponse doInBackground(Object... params) {
        return submitLocation(params);
    }

    @Override
    protected void onPostExecute(BaseResponse rst) {
        showSubmitResult(rst);
    }

    protected BaseResponse submitLocation(Object... params) {
        return activity.apiClient.submitLocation(activity.deviceId);
    }

    protected void showSubmitResult(BaseResponse rst) {
        // Only code 0 is treated as success; every other code shows the failure toast.
        if (rst.errorCode == 0) {
            ToastUtils.show(R.string.location_submit_success_tips);
        } else {
            ToastUtils.show(R.string.location_submit_fail_tips);
        }
    }
}
