/*
 * Background task that sets auto reporting off for the device held by a
 * ConfirmCameraSwitchOffListener. runTask returns the manager's code, or -1 if an exception is
 * thrown. handleResult treats any non-zero code as failure.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

class DisableReportStatusTask extends AsyncTask<Object, Object, Integer> {
    final ConfirmCameraSwitchOffListener listener;

    DisableReportStatusTask(ConfirmCameraSwitchOffListener switchOffListener) {
        listener = switchOffListener;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return runTask(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    protected Integer runTask(Object... param) {
        int result = 0;
        try {
            result = SdkManager.getInstance().reportManager.setAutoReport(listener.device,
                    DeviceInfo.AUTO_REPORT_OFF);
        } catch (Exception e) {
            Logger.error("SettingAppAdvancedFragment", "updateDevAutoReportStatus", e);
            // Forcing -1 makes an exception count as a failure in handleResult, the same as a
            // non-zero code from the manager.
            result = -1;
        }
        return result;
    }

    protected void handleResult(Integer result) {
        // For example, 0 leaves everything as it is, while 3 or -1 shows the toast and, while the
        // fragment is visible, sets the switch checked again.
        if (result != 0) {
            ToastUtils.show(R.string.setting_camera_report_set_failed);
            if (listener.fragment.isVisible()) {
                listener.cameraSwitch.setChecked(true);
            }
        }
    }
}
