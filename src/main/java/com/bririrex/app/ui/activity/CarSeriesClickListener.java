/*
 * Records the tapped series as activity.selectedSeries and closes the screen.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.bririrex.app.sdk.bz.report.model.CarBrand;
import com.bririrex.app.sdk.bz.report.model.CarSeries;

class CarSeriesClickListener implements ExpandableListView.OnChildClickListener {
	final CarTypeSelectedActivity activity;

	CarSeriesClickListener(CarTypeSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		
		// 更新车系
		CarBrand brand = activity.brandList.get(groupPosition);
		// getCarSeries is not null here, because the list only offers children below
		// getChildrenCount, which is 0 for a null list.
		activity.selectedSeries = activity.carReportManager.getCarSeries(brand).get(childPosition);
		activity.finish();
		// Returning true marks the click as handled.
		return true;
	}

}
