/*
 * Loads a location in the background for the location editor. onPreExecute shows the loading text
 * in locationEdit, doInBackground calls mediaSyncManager.getLocation(3), and onPostExecute hands
 * the result to setLocationText.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;

class LocEditLoadTask extends AsyncTask<Object, Boolean, LocationInfo> {
	final LocEditActivity activity;

	LocEditLoadTask(LocEditActivity activity) {
		this.activity = activity;
	}

	protected LocationInfo loadLocationInBackground(Object... p) {
		LocationInfo rlt = SdkManager
				.getInstance().mediaSyncManager
				.getLocation(3);
		return rlt;
	}

	protected void onLocationLoaded(LocationInfo rlt) {
		// Both branches pass rlt through, null included, so setLocationText must handle null.
		if (rlt != null) {
			activity.setLocationText(rlt);
		} else {
			activity.setLocationText(null);
		}
	}

	@Override
	protected LocationInfo doInBackground(Object[] p) {
		return loadLocationInBackground(p);
	}

	@Override
	protected void onPostExecute(LocationInfo rlt) {
		onLocationLoaded(rlt);
	}

	@Override
	protected void onPreExecute() {
		activity.locationEdit
				.setText(activity.getString(R.string.loc_list_loadding));
	}
}
