/*
 * Loads the flow purchase screen's plan data behind a loading dialog that lasts up to 60 seconds.
 * The background step writes its results straight into the activity's fields. The UI step then
 * dismisses all dialogs before the lists are sorted and passed on, so the fragments must already
 * exist in fragments[0] and fragments[1].
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.fragment.SimIncrementFlowFragment;
import com.bririrex.app.ui.fragment.SimMainFlowHandleFragment;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

import java.util.Collections;

/**
 * Fills ratePlans (query 1) and extraPlans (query 2) and reads the points discount rate in the
 * background. It then hands the sorted lists to the two fragments.
 */
class LoadFlowDataTask extends AsyncTask {

    final SimFlowBusinessActivity activity;


    LoadFlowDataTask(SimFlowBusinessActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadFlowData(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showFlowData((Boolean)result);
    }

    @Override
    protected void onPreExecute() {
        String msg = activity.getString(R.string.com_loading);
        BaseDialog.dismissAll();
        LoadingDialog.create(activity.context, msg).setDuration(60);
    }

    protected Boolean loadFlowData(Object ... params) {
        // supCount takes the return value of the type 1 fetch; the type 2 fetch's return value is
        // not kept.
        activity.supCount = activity.simService.fetchRatePlans(activity.ratePlans, 1);
        activity.simService.fetchRatePlans(activity.extraPlans, 2);
        activity.pointValue = activity.simService.getPointsDiscountRate();

        // The result is always true; success is judged afterwards from the list sizes, not from
        // this flag.
        return true;
    }

    protected void showFlowData(Boolean success) {
        // If either list is empty, the activity is finished with the query-failed toast; the
        // method does not return here, so sorting and the fragment updates below still run.
        if (activity.ratePlans.size() == 0 || activity.extraPlans.size() == 0) {
            activity.finish();
            ToastUtils.show(R.string.sim_query_failed);
        }

        BaseDialog.dismissAll();
        Collections.sort(activity.ratePlans);
        Collections.sort(activity.extraPlans);

        ((SimMainFlowHandleFragment) activity.fragments[0]).setRatePlans(activity.ratePlans);
        ((SimIncrementFlowFragment) activity.fragments[1]).setRatePlans(activity.extraPlans);
    }


}
