/*
 * Activates the device's SIM in the background when its life state allows it, then reports the
 * outcome with a toast. The activating flag is set before the work and cleared after it, so
 * OneKeyReportClickListener cannot start a second run in the meantime.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ChangeLifeStateTask extends AsyncTask<Object, Integer, Integer> {
    final OneKeyReportSettingActivity activity;

    ChangeLifeStateTask(OneKeyReportSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return changeLifeState(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        activity.activating = true;
    }

    /**
     * States are matched as literal strings: INVENTORY_NAME or TEST_READY_NAME go through
     * activateSim, and DEACTIVATED_NAME goes through updateSimActivation. A zero reply refreshes
     * traffic and yields 0. Any other state or reply yields -1. Example: DEACTIVATED_NAME with
     * updateSimActivation returning 0 gives 0 and the success toast.
     */
    protected Integer changeLifeState(Object... params) {
        if ("INVENTORY_NAME".equals(activity.deviceInfo.simCardParamInfo.lifeState)
                || "TEST_READY_NAME".equals(activity.deviceInfo.simCardParamInfo.lifeState)) {
            if (activity.vodService.activateSim(activity.deviceInfo) == 0) {
                activity.vodService.fetchSimTraffic(activity.deviceInfo);
                return 0;
            }
        } else if ("DEACTIVATED_NAME".equals(activity.deviceInfo.simCardParamInfo.lifeState)) {
            if (activity.vodService.updateSimActivation(activity.deviceInfo) == 0) {
                activity.vodService.fetchSimTraffic(activity.deviceInfo);
                return 0;
            }
        }
        return -1;
    }

    protected void showResult(Integer result) {
        // On success this shows a toast and continues with updateSimTip. activating is cleared on
        // both outcomes.
        if (result == 0) {
            ToastUtils.show(R.string.dc_act_msg);
            activity.updateSimTip();
        } else {
            ToastUtils.show(R.string.prea_msg_send_fail);
        }
        activity.activating = false;
    }
}
