/*
 * Background task that turns on auto reporting for the device held by a
 * ConfirmCameraSwitchListener. runTask first uploads the device and then sets auto report on, and
 * the result is true only when both calls return 0. If the result is false, handleResult shows a
 * failure toast and, while the fragment is visible, sets the switch back to unchecked.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

class AutoReportStatusTask extends AsyncTask<Object, Object, Boolean> {
    final ConfirmCameraSwitchListener listener;

    AutoReportStatusTask(ConfirmCameraSwitchListener switchListener) {
        listener = switchListener;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return runTask(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    protected Boolean runTask(Object... param) {
        boolean result = false;
        try {
            // Because && short-circuits, setAutoReport is not called when uploadDevice returns
            // anything other than 0.
            if (SdkManager.getInstance().userManager.uploadDevice(listener.device) == 0
                    && SdkManager.getInstance().reportManager.setAutoReport(listener.device,
                    DeviceInfo.AUTO_REPORT_ON) == 0)
                result = true;
        } catch (Exception e) {
            // An exception leaves result false, so handleResult treats it the same as a non-zero
            // return code.
            Logger.error("SettingAppAdvancedFragment", "updateDevAutoReportStatus", e);
        }
        return result;
    }

    protected void handleResult(Boolean result) {
        if(!result) {
            ToastUtils.show(R.string.setting_camera_report_set_failed);
            // The switch is only reset while the fragment is visible. The toast above is shown
            // either way.
            if (listener.fragment.isVisible()) {
                listener.cameraSwitch.setChecked(false);
            }
        }
    }
}
