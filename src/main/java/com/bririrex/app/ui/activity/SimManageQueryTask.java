/*
 * Checks the SIM life state for the activity's device in the background, then redraws the rate
 * plan layout.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

class SimManageQueryTask extends AsyncTask {
    final SimManageActivity activity;

    SimManageQueryTask(SimManageActivity owner) {
        super();
        activity = owner;
    }

    protected Boolean queryDeviceState(Object... params) {
        boolean success;
        if (activity.vodManager.checkSimLifeState(activity.device) == 0) {
            success = true;
        } else {
            success = false;
        }
        return Boolean.valueOf(success);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryDeviceState(params);
    }

    protected void refreshPanel(Boolean success) {
        // The layout is redrawn whether or not checkSimLifeState returned 0, so the success flag
        // goes unused.
        activity.refreshRatePlanLayout();
    }

    @Override
    protected void onPostExecute(Object result) {
        refreshPanel((Boolean) result);
    }
}
