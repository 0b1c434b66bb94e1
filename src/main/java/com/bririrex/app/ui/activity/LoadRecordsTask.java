/*
 * Fetches one page of SIM flow history for the activity's iccid and pageIndex in the background.
 * On the UI thread it ends the list's refresh state, adds the page to the activity's records, and
 * shows either the empty view or the list.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.bz.vod.model.SimHisFlowRecordPlan;

import java.util.List;

class LoadRecordsTask extends AsyncTask {

    final SimFlowHisRecordUsedActivity activity;

    LoadRecordsTask(SimFlowHisRecordUsedActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadRecords(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showRecords((List<SimHisFlowRecordPlan>) result);
    }

    protected List<SimHisFlowRecordPlan> loadRecords(Object... params) {
        return activity.simService.getSimFlowHistory(activity.iccid, activity.pageIndex);
    }

    protected void showRecords(List<SimHisFlowRecordPlan> list) {
        activity.listView.onRefreshComplete();
        // Pages are appended rather than replaced, so earlier pages remain; the list is shown only
        // when the combined count is nonzero.
        activity.records.addAll(list);
        activity.adapter.notifyDataSetChanged();
        if (activity.records.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            activity.adapter.updateRecords(activity.records);
        }

    }

}
