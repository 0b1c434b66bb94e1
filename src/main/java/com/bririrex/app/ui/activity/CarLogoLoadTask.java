/*
 * Decodes a car brand logo off the main thread and shows it in a list row, using the logo view's
 * tag to tell whether the row still belongs to this task.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;

class CarLogoLoadTask extends AsyncTask {
	final CarListAdapter adapter;
	final CarListViewHolder holder;
	final CarInfo info;

	CarLogoLoadTask(CarListAdapter adapter, CarListViewHolder holder, CarInfo info){
		this.adapter = adapter;
		this.holder = holder;
		this.info = info;
		// Tagging the view at creation, on the main thread, lets a newer task or a tag reset mark
		// this one as stale.
		holder.logoView.setTag(this);
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return loadLogo(objects);
	}

	protected Bitmap loadLogo(Object ... objects) {
		String logoPath = info.carSeries.getShowLogoPath();
		Logger.verbose(UserCarListActivity.TAG, "logoPath=" + logoPath);
		return ImageUtils.decodeBitmap(logoPath);
	}

	@Override
	protected void onPostExecute(Object o) {
		onLogoLoaded((Bitmap) o);
	}

	protected void onLogoLoaded(Bitmap bitmap) {
		// A recycled row gets a newer tag, so a late result from an older task is discarded rather
		// than showing the wrong logo.
		if (bitmap != null && holder.logoView.getTag() == this) {
			holder.logoView.setImageBitmap(bitmap);
			holder.logoView.setVisibility(View.VISIBLE);
		}
	}
};
