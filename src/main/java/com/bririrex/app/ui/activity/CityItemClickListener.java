package com.bririrex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.report.model.ReportCity;

/**
 * 城市列表点击监听，返回选中的城市
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {
	final CityListActivity activity;
	CityItemClickListener(CityListActivity activity) {
		this.activity = activity;
	}
	/**
	 * Returns the tapped city to the caller under "extra_city_data" with RESULT_OK, then closes
	 * the list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes activity.cityList, which the adapter also reads, so rows and cities
		// line up.
		ReportCity city = activity.cityList.get(position);
		Intent intent = new Intent();
		// The cast needs ReportCity to implement Parcelable, or putExtra throws
		// ClassCastException.
		intent.putExtra("extra_city_data", (Parcelable) city);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
