/*
 * Checks whether a SIM has been activated, off the UI thread, and reports the result on the
 * activity that started the task. onPreExecute sets isActivating and shows the progress dialog.
 * The background step waits and then queries the activation state. onPostExecute maps the 0/1 code
 * to a success dialog or a failure toast, and clears isActivating in both cases.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.SimFlowHandleSuccessDialog;

class ActivateSimTask extends AsyncTask {

    final SimFlowBusinessActivity activity;


    ActivateSimTask(SimFlowBusinessActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return activateSim(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Integer) result);
    }

    @Override
    protected void onPreExecute() {
        activity.isActivating = true;
        activity.progressDialog.show();
    }

    /**
     * Returns 0 only when queryActivateState gives 1, and 1 for any other code. When the SIM is
     * activated but lifeState is not "ACTIVATED_NAME", it first asks vodManager to recheck the
     * life state.
     */
    protected Integer activateSim(Object ... params) {
        // Wait 10 seconds before querying the activation state
        try {
            Thread.sleep(10000);
        } catch (Exception e) {
            Logger.log("SimFlowBusinessActivity", e.getMessage());
        }

        int deviceSate = activity.simService.queryActivateState(activity.simDevice.simCardParamInfo);
        if (1 == deviceSate) {
            if (!"ACTIVATED_NAME".equals(activity.simDevice.simCardParamInfo.lifeState)) {
                SdkManager.getInstance().vodManager.checkSimLifeState(activity.simDevice);
            }
            return 0;
        }
        return 1;
    }

    protected void showResult(Integer deviceSate) {
        activity.progressDialog.dismiss();
        if (deviceSate == 0) {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }

            // Any earlier loadingDialog was dismissed above, so only the new success dialog stays
            // referenced; confirming it finishes the activity.
            activity.loadingDialog = new SimFlowHandleSuccessDialog(activity);
            activity.loadingDialog.setListener(new FinishOnConfirmListener(this));

            activity.loadingDialog.show();
        } else {
            ToastUtils.show(R.string.sim_activate_failed);
        }

        activity.isActivating = false;
    }


}
