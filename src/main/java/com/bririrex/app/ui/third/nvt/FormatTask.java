/*
 * Activity counterpart of FormatSdcardTask that, off the UI thread, sends setRecordState with 0
 * when the device is recording and returns that command's error code, or 0 when not recording.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.ui.helper.ToastUtils;

class FormatTask extends AsyncTask<Object, Void, Integer> {

    final FormatConfirmClickListener owner;

    FormatTask(FormatConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        int result = -1;
        // The recording flag is read on the background thread when the task runs, not when the
        // dialog was confirmed.
        if (owner.activity.device.recordState.recording) {
            BaseResponse cmdResult = SdkManager
                    .getInstance().userTracker.setRecordState(owner.activity.device
                            , 0);
            result = cmdResult.errorCode;
        } else {
            result = 0;
        }

        return result;
    }

    protected void onPostExecute(Integer result) {
        // A non-zero code flips the toggle back through onToggleClicked, with an error toast. 0
        // continues through onItemClicked.
        if (result != 0) {
            owner.activity.onToggleClicked(owner.view);
            ToastUtils.show(R.string.dev_format_sd_failed_ack_device_error);
        } else {
            owner.activity.onItemClicked(owner.view);
        }
    }
}
