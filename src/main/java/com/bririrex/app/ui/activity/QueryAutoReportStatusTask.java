package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Saves the auto-report setting from the report setup screen and closes the screen once it is
 * stored. The work runs off the UI thread. On failure the user stays on the screen and sees a
 * network error toast.
 */
class QueryAutoReportStatusTask extends AsyncTask<Object, Integer, Boolean> {
    final OneKeyReportSettingActivity activity;

    QueryAutoReportStatusTask(OneKeyReportSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return queryAutoReport(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        showResult(aBoolean);
    }

    /**
     * Syncs the auto-report state, then pushes the device's autoReportMode. The result is true only
     * if both return 0, and the push is skipped if the sync fails.
     */
    protected Boolean queryAutoReport(Object... params) {
        boolean result = false;
        try {
            // A non-zero reply at either step leaves result false, with no retry.
            if (SdkManager.getInstance().userManager.uploadDevice(activity.deviceInfo) == 0) {
                if (SdkManager.getInstance().reportManager.setAutoReport(activity.deviceInfo, activity.deviceInfo.autoReportMode) == 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            // Exceptions from either call are logged and leave the result false.
            Logger.error("OneKeyReportSettingActivity", "updateDevAutoReportStatus", e);
        }
        return result;
    }

    protected void showResult(Boolean aBoolean) {
        // False shows the network error toast and keeps the screen; true finishes it.
        if (!aBoolean) {
            ToastUtils.show(R.string.de_net_error);
        } else {
            activity.finish();
        }
    }
}
