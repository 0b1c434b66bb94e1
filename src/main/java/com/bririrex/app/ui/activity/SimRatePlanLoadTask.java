/*
 * Refreshes the device's SIM plans in the background, then shows either the empty text or the plan
 * list filled from the device's current-month and bought plans.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

class SimRatePlanLoadTask extends AsyncTask {
    final SimRatePlanDetailActivity activity;

    SimRatePlanLoadTask(SimRatePlanDetailActivity owner) {
        super();
        activity = owner;
    }

    protected Integer loadRatePlans(Object... params) {
        return activity.vodManager.refreshSimPlans(activity.device);
    }

    protected void refreshPlanList(Integer result) {
        // The status code is not read; the lists on simCardParamInfo decide what is shown, so a
        // failed refresh still shows any plans already held.
        if (activity.device.simCardParamInfo.curMonthPlans.size() == 0 && activity.device.simCardParamInfo.boughtRatePlans.size() == 0) {
            activity.emptyText.setVisibility(View.VISIBLE);
            activity.planListView.setVisibility(View.GONE);
        } else {
            activity.planAdapter.setPlans(activity.device.simCardParamInfo.curMonthPlans, activity.device.simCardParamInfo.boughtRatePlans);
            activity.emptyText.setVisibility(View.GONE);
            activity.planListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadRatePlans(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        refreshPlanList((Integer) result);
    }
}
