package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Asks the cloud whether the trade of the last payment was paid, when the screen comes back from
 * the pay page without a pay result: auditStatus 0 is unpaid, a negative value a failed query.
 */
class QueryPayResultTask extends AsyncTask {

    final SimFlowBusinessActivity activity;

    QueryPayResultTask(SimFlowBusinessActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return queryPayResult(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showPayResult((Integer) result);
    }

    protected Integer queryPayResult(Object... params) {
        return activity.simService.getAuditStatus(activity.tradeId);
    }

    protected void showPayResult(Integer auditStatus) {
        if (auditStatus > 0) {
            activity.onPaySuccess();
        } else if (auditStatus == 0) {
            ToastUtils.show(R.string.sim_pay_unpaid);
        } else {
            ToastUtils.show(R.string.sim_query_failed);
        }
    }
}
