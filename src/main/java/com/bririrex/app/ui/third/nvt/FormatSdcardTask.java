/*
 * Background step before formatting from the fragment: while the device records it sends
 * setRecordState with 0, and on a zero result it resumes the format through the fragment's
 * onSettingItemClicked with the tapped view.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 格式化SD卡
 */
class FormatSdcardTask extends AsyncTask<Object, Void, Integer> {

    final ConfirmFormatClickListener owner;

    FormatSdcardTask(ConfirmFormatClickListener owner) {
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        // A device that is not recording needs no command, so the result is 0 at once.
        int result = -1;
        if (owner.parentListener.owner.device.recordState.recording) {
            BaseResponse cmdResult = SdkManager.getInstance().userTracker.setRecordState(
                    owner.parentListener.owner.device, 0);
            result = cmdResult.errorCode;
        } else {
            result = 0;
        }

        return result;
    }

    protected void onPostExecute(Integer result) {
        // A non-zero code shows an error toast and the format is not continued.
        if (result != 0) {
            ToastUtils.show(R.string.dev_format_sd_failed_ack_device_error);
        } else {
            owner.parentListener.owner.onSettingItemClicked(owner.view);
        }
    }
}
