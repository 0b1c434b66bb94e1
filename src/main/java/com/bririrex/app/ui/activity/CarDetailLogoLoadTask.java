package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;

/**
 * Decodes the car series logo on a background thread and shows it on carLogo.
 */
class CarDetailLogoLoadTask extends AsyncTask {
	final CarInfoDetailActivity activity;

	CarDetailLogoLoadTask(CarInfoDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadLogo(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showLogo((Bitmap) result);
	}

	/**
	 * A null bitmap leaves carLogo untouched, including its visibility. Only a decoded logo makes
	 * the view visible.
	 */
	protected void showLogo(Bitmap logo) {
		if (logo != null) {
			this.activity.carLogo.setImageBitmap(logo);
			this.activity.carLogo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * reportInfo and its carSeries must be non-null. This method runs on the background thread.
	 */
	protected Bitmap loadLogo(Object... params) {
		String logoPath = this.activity.reportInfo.carSeries.getShowLogoPath();
		Logger.debug(CarInfoDetailActivity.logTag2, "logoPath=" + logoPath);
		return ImageUtils.decodeBitmap(logoPath);
	}
}
