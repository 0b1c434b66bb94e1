/*
 * Saves only the front association in doInBackground and shows a success or failure toast from
 * onPostExecute. The listener is used only to reach its fragment.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class M6pSwitchTask extends AsyncTask {
    final CameraSetClickListener listener;

    M6pSwitchTask(CameraSetClickListener listener) {
        this.listener = listener;
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return switchM6p(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showSwitchResult((Boolean) result);
    }

    /**
     * Unlike CameraSetLoadTask, this task does not save the main association or reset the devices.
     */
    protected Boolean switchM6p(Object... params) {
        return listener.fragment.saveFrontAssociation();
    }

    protected void showSwitchResult(Boolean result) {
        if(result)
            ToastUtils.show(R.string.switch_setting_success);
        else
            ToastUtils.show(R.string.switch_setting_failed);
    }
}
