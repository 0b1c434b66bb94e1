/*
 * Runs the camera-set screen's three save steps in order and shows a success or failure toast from
 * onPostExecute.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class CameraSetLoadTask extends AsyncTask {
    final CurrentCameraSetFragment fragment;

    CameraSetLoadTask(CurrentCameraSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryCameraStatus(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showStatusResult((Boolean) result);
    }

    protected Boolean queryCameraStatus(Object... params) {
        // The chain stops at the first false. If saveFrontAssociation returns false, neither
        // saveMainAssociation nor resetDevices runs and the result is false. The result is true
        // only when all three calls return true.
        return fragment.saveFrontAssociation() ? fragment.saveMainAssociation() ? fragment.resetDevices() : false : false ;
    }

    protected void showStatusResult(Boolean result) {
        if(result)
            ToastUtils.show(R.string.switch_setting_success);
        else
            ToastUtils.show(R.string.switch_setting_failed);
    }
}
