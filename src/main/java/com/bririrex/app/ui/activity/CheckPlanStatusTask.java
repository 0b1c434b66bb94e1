/*
 * Submits the audit info held in preOrderParams off the UI thread. Only a return of 0 from
 * submitAuditInfo goes on to doPay, with the progress dialog still showing. Any other code
 * dismisses the dialog and shows the query-failed toast.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class CheckPlanStatusTask extends AsyncTask {

    final SimFlowBusinessActivity activity;

    CheckPlanStatusTask(SimFlowBusinessActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return checkPlanStatus(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handlePlanCheck((Boolean) result);
    }

    protected Boolean checkPlanStatus(Object... params) {
        int ret = activity.simService.submitAuditInfo(activity.preOrderParams);
        return ret == 0;
    }

    protected void handlePlanCheck(Boolean success) {
        if (!success) {
            activity.progressDialog.dismiss();
            ToastUtils.show(R.string.sim_query_failed);
            return;
        }

        activity.doPay();
    }


}
