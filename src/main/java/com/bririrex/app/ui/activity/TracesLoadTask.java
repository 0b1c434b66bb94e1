/*
 * Loads the locally stored traces off the UI thread while mapContainer is shown. On the UI thread
 * it then replaces activity.traces with the result and starts thumbnail creation and coordinate
 * conversion, in that order.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;

import java.util.List;

class TracesLoadTask extends AsyncTask<Object, Integer, List<Resfrag>> {

    final TracesActivity activity;
    TracesLoadTask(TracesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<com.bririrex.app.sdk.bz.paiyouq.model.Resfrag> doInBackground(Object[] params) {
        return loadResfrags(params);
    }

    @Override
    protected void onPostExecute(List<com.bririrex.app.sdk.bz.paiyouq.model.Resfrag> value) {
        onResfragsLoaded(value);
    }

    @Override
    protected void onPreExecute() {
        activity.mapContainer.setVisibility(View.VISIBLE);
    }

    protected List<Resfrag> loadResfrags(Object... params) {
        return activity.tracesManager.getLocalFrags();
    }

    protected void onResfragsLoaded(List<com.bririrex.app.sdk.bz.paiyouq.model.Resfrag> resfrags) {
        // The result is dropped when the activity is finishing or not resumed. In that case
        // mapContainer stays visible and no follow-up work starts.
        if (activity.isFinishing() || !activity.isPageResumed())
            return;

        activity.mapContainer.setVisibility(View.GONE);
        activity.adapter.notifyDataSetInvalidated();
        // The list is cleared and refilled rather than reassigned, so the adapter keeps working on
        // the same list object.
        activity.traces.clear();
        activity.traces.addAll(resfrags);
        activity.adapter.notifyDataSetChanged();
        // resfrags is assigned before createMapThumb, which works from this list.
        activity.resfrags = resfrags;
        activity.createMapThumb();
        activity.convertTraceCoords();
    }
}
