/*
 * Backs the car list view with the activity's shared cars list, reading it fresh on every call, so
 * changes the activity makes show after a notify. Rows reuse inflated views through a
 * CarListViewHolder stored as the view's tag. bindView fills the plate, series, violation summary
 * and counts, and starts a background logo load when the car has a brand.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.sdk.utils.TaskExecutor;

/**
 * Adapter over the activity's cars. Positions map directly to list indexes.
 */
class CarListAdapter extends BaseAdapter {

	final UserCarListActivity activity;

	CarListAdapter(UserCarListActivity activity){

		super();
		this.activity = activity;
	}

	@Override
	public Object getItem(int position) {
		return getCarInfo(position);
	}

	@Override
	public int getCount() {
		return activity.cars.size();
	}

	public CarInfo getCarInfo(int position) {
		return activity.cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with a car when the list changes.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// getView reads the list directly rather than through getCarInfo; both index by the same
		// position.
		final CarInfo carInfo = activity.cars.get(position);
		CarListViewHolder holder;
		// A fresh row inflates the layout and caches every child view once; a recycled row fetches
		// the holder from its tag and skips the findViewById calls.
		if (convertView == null) {
			holder = new CarListViewHolder(this);
			convertView = View.inflate(activity,
					R.layout.car_item_inforeal_layout, null);
			holder.plateView = (TextView) convertView
					.findViewById(R.id.car_plate_view);
			holder.seriesView = (TextView) convertView
					.findViewById(R.id.car_series_txt);
			holder.violationView = (TextView) convertView
					.findViewById(R.id.car_info_VehicleViolation_failed);
			holder.handledCountView = (TextView) convertView
					.findViewById(R.id.car_violation_handled_count_view);
			holder.pointsView = (TextView) convertView
					.findViewById(R.id.car_violations_points_view);
			holder.fineView = (TextView) convertView
					.findViewById(R.id.car_violation_fine_view);
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.car_logo);
			holder.invalidIcon = (ImageView) convertView
					.findViewById(R.id.car_series_invalid_icon);
			convertView.setTag(holder);
		} else {
			holder = (CarListViewHolder) convertView.getTag();
		}

		bindView(holder, carInfo);
		return convertView;
	}

	private void bindView(CarListViewHolder holder, CarInfo carInfo) {
		// A null car leaves the recycled row showing its previous contents.
		if (carInfo == null) {

		} else {
			// Every type falls into the default branch, so all cars bind the same way.
			switch (carInfo.type) {
				default:
					holder.plateView.setText(carInfo.plate);
					// Series text is cleared when missing, so a recycled row does not keep another
					// car's series.
					if (carInfo.carSeries == null) {
						holder.seriesView.setText("");
					} else {
						holder.seriesView
								.setText(carInfo.carSeries.name);
					}

					holder.violationView.setText(activity
							.getString(R.string.violations_of_traffic)
							+ ": "
							+ carInfo.getViolationCitysShowString());
					// Counts are turned into strings by appending an empty string, because setText
					// with an int would be read as a resource id.
					holder.handledCountView.setText(carInfo.getUnHandleNum()
							+ "");
					holder.pointsView.setText(carInfo.getUnHandlePoint() + "");
					holder.fineView.setText(carInfo.getUnHandleFine() + "");

					// Without a brand the logo is hidden and its tag cleared, so any logo task
					// still running for this recycled row drops its result.
					if (carInfo.carSeries == null
							|| carInfo.carSeries.carBrand == null) {
						holder.logoView.setVisibility(View.GONE);
						holder.logoView.setTag(null);
					} else {
						TaskExecutor.execute(new CarLogoLoadTask(this, holder, carInfo));
					}

					if (!carInfo.isInfoValid()) {
						holder.invalidIcon.setVisibility(View.VISIBLE);
					} else {
						holder.invalidIcon.setVisibility(View.GONE);
					}
					break;
			}
		}
	}

}
