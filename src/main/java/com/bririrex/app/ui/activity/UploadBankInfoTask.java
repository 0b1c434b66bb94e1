/*
 * Uploads the screen's secrecyInfo in the background and shows the progress bar meanwhile. A zero
 * reply moves the setup to step 3, where the main button submits the binding check.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class UploadBankInfoTask extends AsyncTask<Object, Integer, Integer> {
    final OneKeyReportSettingActivity activity;

    UploadBankInfoTask(OneKeyReportSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return uploadInfo(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    protected Integer uploadInfo(Object... params) {
        return SdkManager.getInstance().userManager.updateSecrecyInfo(activity.secrecyInfo);
    }

    protected void showResult(Integer integer) {
        // The progress bar is hidden on both outcomes. Failure shows a toast and leaves step
        // unchanged.
        activity.progressBar.setVisibility(View.GONE);
        if (0 == integer) {
            activity.step = 3;
            activity.showStep(activity.step);
        } else {
            ToastUtils.show(R.string.de_one_key_bank_verify_fail);
        }
    }
}
