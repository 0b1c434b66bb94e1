/*
 * Refreshes the device's SIM plans in the background, then has SimManageActivity redraw its plan
 * info.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

class SimManageCheckTask extends AsyncTask {
    final SimManageActivity activity;

    SimManageCheckTask(SimManageActivity owner) {
        super();
        activity = owner;
    }

    protected Boolean checkSimState(Object... params) {
        boolean success;
        if (activity.vodManager.refreshSimPlans(activity.device) == 0) {
            success = true;
        } else {
            success = false;
        }
        return Boolean.valueOf(success);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return checkSimState(params);
    }

    protected void onCheckDone(Boolean success) {
        // updatePlanInfo runs whatever the outcome; the success flag, true only when
        // refreshSimPlans returns 0, is not read here.
        activity.updatePlanInfo();
    }

    @Override
    protected void onPostExecute(Object result) {
        onCheckDone((Boolean) result);
    }
}
