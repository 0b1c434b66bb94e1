/*
 * Opens the detail screen for a tapped car row, passing the car as a parcelable extra with the
 * history flag off and asking for a result with request code 2.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.sdk.utils.Logger;

class CarItemClickListener implements android.widget.AdapterView.OnItemClickListener{

	final UserCarListActivity activity;

	CarItemClickListener(UserCarListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Logger.verbose(UserCarListActivity.TAG, "position=" + position);
		// The clicked position is one ahead of the cars index, e.g. position 1 opens entry 0.
		final CarInfo detailCar = activity.adapter.getCarInfo(position - 1);
		// Only a non-null car opens the detail screen; otherwise the tap does nothing.
		if (detailCar != null) {
			Logger.verbose(UserCarListActivity.TAG, "detailCar=" + detailCar.toString());
			Intent intent = new Intent(activity, CarInfoDetailActivity.class);
			// The cast needs CarInfo to implement Parcelable, or it throws ClassCastException at
			// runtime.
			intent.putExtra("bundle_data_info", (Parcelable) detailCar);
			intent.putExtra("bundle_is_history", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivityForResult(intent, 2);
		}
	}

}
