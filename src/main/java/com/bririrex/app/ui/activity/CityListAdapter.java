/*
 * Shows each city in activity.cityList as one text row: the city name followed by the R.string.shi
 * text. Rows are inflated once and reused through a CityViewHolder stored as the view's tag.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.report.model.ReportCity;

/**
 * 城市列表适配器
 */
class CityListAdapter extends BaseAdapter {
	final CityListActivity activity;
	CityListAdapter(CityListActivity activity) {
		this.activity = activity;
	}
	/**
	 * Reads activity.cityList directly, so the list must not be null and the adapter must be
	 * notified after it changes.
	 */
	@Override
	public int getCount() {
		return activity.cityList.size();
	}
	@Override
	public Object getItem(int position) {
		return activity.cityList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row index serves as the id, so ids shift when the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder;
		if (convertView == null) {
			holder = new CityViewHolder();
			// Inflated without a parent, with the activity as the context.
			convertView = View.inflate(activity, R.layout.city_list_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.itemNameView);
			convertView.setTag(holder);
		} else{
			holder = (CityViewHolder) convertView.getTag();
		}
		//填充数据
		ReportCity city = activity.cityList.get(position);
		// The suffix string is resolved from the activity on every bind.
		holder.nameView.setText(city.cityname + activity.getString(R.string.shi));
		return convertView;
	}
	
}
