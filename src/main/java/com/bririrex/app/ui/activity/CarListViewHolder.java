/*
 * Caches the child views of one car row so the adapter can rebind recycled rows without new
 * lookups; logoView's tag records the logo task that owns the row.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class CarListViewHolder {

	final CarListAdapter adapter;
	TextView plateView;
	TextView seriesView;
	TextView violationView;
	TextView handledCountView;
	TextView pointsView;
	TextView fineView;
	ImageView logoView;
	ImageView invalidIcon;

	CarListViewHolder(CarListAdapter adapter){
		this.adapter = adapter;
	}
};
