/*
 * AsyncTask that calls queryLocations on a background thread with the stored InfoPair, the view's
 * tabIndex and the force flag. It runs the view's pending refresh once before the query, and again
 * after a true result if the view is still shown.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

class NearbyRefreshTask extends AsyncTask {
	final OnRoadNearbyHandlerView nearbyView;
	final InfoPair requestParam;
	final boolean forceFlag;
	NearbyRefreshTask(OnRoadNearbyHandlerView nearbyView, InfoPair pair, boolean forceFlag) {
		super();
		this.nearbyView = nearbyView;
		this.requestParam = pair;
		this.forceFlag = forceFlag;
	}
	
	@Override
	protected Object doInBackground(Object[] objects) {
		return refreshInBackground(objects);
	}
	
	@Override
	protected void onPostExecute(Object o) {
		handleResult((Boolean) o);
	}
	
	@Override
	protected void onPreExecute() {
		nearbyView.runPendingRefresh();
		super.onPreExecute();
	}
	
	protected Boolean refreshInBackground(Object... objects) {
		// tabIndex is read when the background work runs, not when the task is built.
		return nearbyView.queryLocations(requestParam, nearbyView.tabIndex,
				forceFlag);
	}
	
	protected void handleResult(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			if(nearbyView.isShown()){
				nearbyView.runPendingRefresh();
			}
		}
	}
};
