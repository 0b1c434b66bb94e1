/*
 * Runs the checks that come before a flow purchase. The background step fetches the SIM's purchase
 * limit, and the UI step either stops with a toast or moves toward payment. A failed fetch, or a
 * monthly limit that has been reached, dismisses the progress dialog and shows a toast. Otherwise
 * the spare days and the selected plan decide between a confirmation dialog and creating the
 * pre-order directly.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.ToastUtils;

class CheckFlowStatusTask extends AsyncTask {

    final SimFlowBusinessActivity activity;

    CheckFlowStatusTask(SimFlowBusinessActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return checkFlowStatus(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleFlowCheck((Boolean) result);
    }

    /**
     * Any nonzero code from fetchLimitBuyFlow counts as a failure and becomes false.
     */
    protected Boolean checkFlowStatus(Object... params) {
        //检查设备状态
        int deviceSate = activity.simService.fetchLimitBuyFlow(activity.simDevice);
        return deviceSate == 0;
    }

    protected void handleFlowCheck(Boolean success) {
        if (!success) {
            activity.progressDialog.dismiss();
            ToastUtils.show(R.string.sim_query_failed);
            return;
        }

        //检查用户的购买流量是否达到上限
        if (activity.isOverLimit()) {
            activity.progressDialog.dismiss();
            String str = activity.getString(R.string.sim_month_limit_buy_max_flow);
            // LimitBuyMaxFlow is formatted with formatSize and fills the limit message's
            // placeholder.
            ToastUtils.show(String.format(str, StringUtils.formatSize(activity.simDevice.simCardParamInfo.LimitBuyMaxFlow)));
            return;
        }

        // On the createPreOrder path the progress dialog stays visible; it is dismissed only
        // before a toast or the confirmation dialog.
        long amount = activity.getSpareDay();
        // && binds tighter than ||. Confirmation is asked only when the days left in the billing
        // month are at most pageSize and the plan is either type 2, or type 1 with
        // isMainPalnInCurMonth() false. Otherwise payment starts without a prompt.
        if (amount <= SimFlowBusinessActivity.pageSize
                && (activity.selectedRatePlan.getRatePlanType() == 2
                || activity.selectedRatePlan.getRatePlanType() == 1 && !activity.simDevice.simCardParamInfo
                .isMainPalnInCurMonth())) {
            activity.progressDialog.dismiss();
            activity.showConfirmDialog(amount);
        } else {
            activity.createPreOrder();
        }
    }


}
