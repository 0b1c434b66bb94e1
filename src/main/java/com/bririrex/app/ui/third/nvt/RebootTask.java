/*
 * Sends the reboot request for the activity's device off the UI thread and shows a success or
 * failure toast based on the returned error code.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.ui.helper.ToastUtils;

class RebootTask extends AsyncTask<Object, Void, Integer> {

    final RebootClickListener owner;

    RebootTask(RebootClickListener owner) {
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        BaseResponse aResult = SdkManager.getInstance().settingsManager.rebootDevice(owner.activity.device);
        return aResult.errorCode;
    }

    protected void onPostExecute(Integer result) {
        // No toast is shown when the update view is not on screen or the settings were never
        // loaded.
        if (!owner.activity.updateView.isShown()) {
            return;
        }
        if (owner.activity.deviceSettings == null) {
            return;
        }

        // The success text is the default, and any non-zero code replaces it.
        int strID = R.string.dev_reboot_succ;
        if (result != 0) {
            strID = R.string.dev_reboot_failed;
        }

        ToastUtils.show(strID);
    }
}
