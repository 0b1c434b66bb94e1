/*
 * Runs the factory reset off the UI thread through the fragment's device manager and reports the
 * outcome with a toast; on success the hosting activity is finished.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 清除数据
 */
class ClearDataTask extends AsyncTask<Object, Void, Integer> {

    final ClearDataClickListener owner;

    ClearDataTask(ClearDataClickListener owner) {
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        BaseResponse clearResult = owner.owner.deviceManager.resetFactory(owner.owner.device);

        // The response's error code is the task result, and 0 means success.
        return clearResult.errorCode;
    }

    protected void onPostExecute(Integer result) {
        if (result == 0) {
            ToastUtils.show(R.string.dev_reset_succ);
            // The fragment may be detached by the time the reset returns, so finish is skipped
            // when it has no activity.
            if (owner.owner.getActivity() != null) {
                owner.owner.getActivity().finish();
            }
        } else {
            ToastUtils.show(R.string.dev_reset_failed);
        }
    }
}
