/*
 * Loads the cities of activity.province on a worker thread. On the UI thread it appends them to
 * activity.cityList and refreshes the adapter. Cities already attached to the province are used as
 * they are; only when that list is empty is the report manager asked for them.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.report.model.ReportCity;
import com.bririrex.app.sdk.utils.Logger;

import java.util.List;

/** 后台加载任务 */
class CityLoadTask extends AsyncTask<Object, Object, List<ReportCity>> {
	final CityListActivity activity;
	CityLoadTask(CityListActivity activity) {
		this.activity = activity;
	}
	@Override
	protected List<ReportCity> doInBackground(Object... params) {
		return loadCities(params);
	}
	@Override
	protected void onPostExecute(List<ReportCity> result) {
		showCities(result);
	}
	
	/**
	 * 展示城市
	 */
	protected void showCities(List<ReportCity> cities){
		if (cities != null) {
			// Appends to whatever the list already holds rather than replacing it.
			activity.cityList.addAll(cities);
			activity.cityAdapter.notifyDataSetChanged();
		}
	}
	
	protected List<ReportCity> loadCities(Object... params){
		List<ReportCity> cities = null;
		// With no province there is nothing to load, and the null result makes showCities skip the
		// update.
		if (activity.province == null) {
			return cities;
		} else {
			List<ReportCity> childCities = activity.province.childCitys;
			// childCitys must be non-null here.
			if (childCities.isEmpty()) {
				cities = SdkManager.getInstance().reportManager.loadCities(activity.province);
				if (cities != null && cities.size() > 0) {
					Logger.log(CityListActivity.class.getSimpleName(), "解析出来的数据" + cities.toString());
					return cities;
		        } 
			}
			// Reached when the province already had cities, or when the fetch gave null or
			// nothing. In the second case the empty child list is returned, so nothing is shown.
			cities = childCities;
		}
		return cities;
	}
}
