package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.utils.GeocodeService;
import com.bririrex.app.sdk.utils.Logger;

/**
 * Looks up an address for activity.geoPoint on a background thread. It then writes the address
 * into the views and into alarmInfo.
 */
class AddressLoadTask extends AsyncTask {
	final CameraAlarmDetailActivity activity;

	AddressLoadTask(CameraAlarmDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchAddress(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showAddress((LocationInfo) result);
	}

	protected LocationInfo fetchAddress(Object... params) {
		return GeocodeService.reverseGeocode(activity.myLocation);
	}

	/**
	 * Runs from onPostExecute. A null result shows the load-failure text and leaves alarmInfo
	 * unchanged.
	 */
	protected void showAddress(LocationInfo locationInfo) {
		if (locationInfo != null) {
			activity.addressText.setText(activity.getString(R.string.video_address)
					+ locationInfo.getFullAddress());
			String text = activity.getResources().getString(R.string.address_nearby_portrait);
			// The nearby text is set only when business holds at least one entry, because its
			// first item fills the nearby format string.
			if (!locationInfo.business.isEmpty()) {
				activity.nearbyText.setText(String.format(text, locationInfo.business.get(0)));
			}
			try {
				activity.alarmInfo.put("address", locationInfo.getFullAddress());
				activity.alarmInfo.put("addrNeBy", String.format(text, locationInfo.business.get(0)));
				// saveAlarmInfo runs only if both puts succeed. An exception skips it and is only
				// logged.
				activity.saveAlarmInfo();
			} catch (Exception e) {
				Logger.info("CameraAlarmDetailActivity", e);
			}
		} else {
			activity.addressText.setText(activity.getString(R.string.address_load_fail));
		}
	}
}
