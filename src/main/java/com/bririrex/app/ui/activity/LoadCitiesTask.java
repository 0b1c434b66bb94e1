/*
 * Loads one province's cities from the report manager off the UI thread. Back on the UI thread, it
 * adds only the first city to the activity's hot-city adapter.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.report.model.ReportCity;
import com.bririrex.app.sdk.bz.report.model.ReportProvince;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.List;

class LoadCitiesTask extends AsyncTask<Object, Void, List<ReportCity>> {

	final ProvinceSelectedActivity activity;
	final ReportProvince province;


	LoadCitiesTask(ProvinceSelectedActivity activity, ReportProvince province) {
		this.activity = activity;
		this.province = province;
	}


	@Override
	protected List<ReportCity> doInBackground(Object[] params) {
		return loadCities(params);
	}


	@Override
	protected void onPostExecute(List<ReportCity> result) {
		showCities(result);
	}


	protected void showCities(List<ReportCity> cities) {
		// Null and empty results both show the same load-failure toast.
		if (cities == null) {
			ToastUtils.show(R.string.share_loaddata_fail);
		} else if (!cities.isEmpty()) {
			// Only index 0 is used, so a list of three cities adds one city and ignores the rest.
			ReportCity city = cities.get(0);
			activity.hotCityAdapter.addCity(city);
		} else {
			ToastUtils.show(R.string.share_loaddata_fail);
		}
	}


	protected List<ReportCity> loadCities(Object... params) {
		return SdkManager.getInstance().reportManager.loadCities(province);
	}
}
