package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Checks the device state, then the monthly purchase limit, and then either asks for confirmation
 * or starts payment directly.
 */
class CheckFlowStatusTask extends AsyncTask {

    final SimFlowBusinessActivity activity;

    CheckFlowStatusTask(SimFlowBusinessActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return checkFlowStatus((Object[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleFlowCheck((Boolean) result);
    }

    protected Boolean checkFlowStatus(Object... params) {
        //检查设备状态
        int deviceSate = activity.simService.fetchLimitBuyFlow(activity.device);
        // Only device state 0 counts as success.
        return deviceSate == 0;
    }

    protected void handleFlowCheck(Boolean success) {
        if (!success) {
            activity.waitingDialog.dismiss();
            ToastUtils.show(R.string.sim_query_failed);
            return;
        }

        //检查用户的购买流量是否达到上限
        if (activity.isOverBuyLimit()) {
            activity.waitingDialog.dismiss();
            String str = activity.getString(R.string.sim_month_limit_buy_max_flow);
            ToastUtils.show(String.format(str, StringUtils.formatSize(activity.device.simInfo.LimitBuyMaxFlow)));
            return;
        }

        long amount = activity.getPayAmount();
        // && binds tighter than ||. Confirmation is asked only when the amount is at most
        // payAmountLimit and the plan is either type 2, or type 1 with isMainPalnInCurMonth()
        // false. Otherwise payment starts without a prompt.
        if (amount <= SimFlowBusinessActivity.payAmountLimit
                && (activity.selectedRatePlan.getRatePlanType() == 2
                || activity.selectedRatePlan.getRatePlanType() == 1 && !activity.device.simInfo
                .isMainPalnInCurMonth())) {
            activity.waitingDialog.dismiss();
            activity.showPayConfirmDialog(amount);
        } else {
            activity.startPay();
        }
    }


}
