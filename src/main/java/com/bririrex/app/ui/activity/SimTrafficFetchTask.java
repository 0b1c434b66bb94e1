/*
 * Fetches SIM traffic for the owning SimFlowSettingActivity's simDevice on a background thread,
 * then on the UI thread shows a failure toast for any nonzero result and always refreshes the
 * activity's stop switch.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class SimTrafficFetchTask extends AsyncTask<Object, Object, Integer> {
    final SimFlowSettingActivity activity;

    SimTrafficFetchTask(SimFlowSettingActivity simFlowSettingActivity) {
        this.activity = simFlowSettingActivity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return fetchResult(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.onResult(result);
    }

    /**
     * Runs on the AsyncTask worker thread, so the SDK call may block; params are ignored.
     */
    protected Integer fetchResult(Object... params) {
        return SdkManager.getInstance().vodManager.fetchSimTraffic(activity.simDevice);
    }

    /**
     * Runs on the UI thread. Zero means success and nonzero means failure, and updateStopSwitch
     * runs in both cases so the switch always reflects the latest state.
     */
    protected void onResult(Integer result) {
        if (result.intValue() != 0) {
            ToastUtils.show(R.string.sim_flow_update_failed);
        }
        activity.updateStopSwitch();
    }
}
