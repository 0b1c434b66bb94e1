/*
 * Refreshes SIM data in the background, then redraws the traffic text and the flow wave ball in
 * SimManageActivity.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

class SimManageRefreshTask extends AsyncTask {
    final SimManageActivity activity;
    final boolean enable;

    SimManageRefreshTask(SimManageActivity owner, boolean enabled) {
        super();
        activity = owner;
        enable = enabled;
    }

    protected Boolean checkSimStatus(Object... params) {
        boolean success;
        // enable selects the call: true fetches SIM traffic through vodManager, and false queries
        // SIM state through deviceManager; either counts as success on a zero code.
        if (enable) {
            success = activity.vodManager.fetchSimTraffic(activity.device) == 0;
        } else {
            success = activity.deviceManager.querySimState(activity.device).errorCode == 0;
        }
        return Boolean.valueOf(success);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return checkSimStatus(params);
    }

    protected void onRefreshed(Boolean success) {
        // Both redraws run whatever the outcome.
        activity.updateTrafficText();
        activity.initFlowWaveBall();
    }

    @Override
    protected void onPostExecute(Object result) {
        onRefreshed((Boolean) result);
    }
}
