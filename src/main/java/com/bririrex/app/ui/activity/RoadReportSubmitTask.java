package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Submits a report for the selected reason in the background and closes the screen on success.
 */
class RoadReportSubmitTask extends AsyncTask<Object, Integer, Integer> {
    final OnRoadReportActivity activity;

    RoadReportSubmitTask(OnRoadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return submitReport(params);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        showResult(integer);
    }

    protected Integer submitReport(Object... params) {
        int result = -1;
        try {
            // Coming from VodPlayerActivity, the video of cameraCid is reported; otherwise the
            // story of storyId is reported. Both send the typeCode of selectedReason, which must
            // be set.
            if ("VodPlayerActivity".equals(activity.fromWhere)) {
                result = SdkManager.getInstance().vodManager.reportVideo(activity.cameraCid, activity.selectedReason.typeCode);
            } else {
                result = SdkManager.getInstance().userManager.paiyouqManager.resfragApi.report(activity.storyId, activity.selectedReason.typeCode);
            }
        } catch (SdkException e) {
            // An SdkException is printed and the result stays -1, which counts as failure.
            e.printStackTrace();
        }
        return result;
    }

    protected void showResult(Integer result) {
        // Only 0 counts as success. Failure shows a long toast and keeps the screen open.
        if (result == 0) {
            ToastUtils.showLong(R.string.report_success);
            activity.finish();
        } else {
            ToastUtils.showLong(R.string.report_fail2);
        }
    }
}
