/*
 * Decodes a car brand logo off the UI thread and puts it into a list row's status icon. The view
 * tag lets it drop results for rows that have since been bound to a newer task.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.report.model.CarBrand;
import com.bririrex.app.sdk.utils.ImageUtils;

class BrandLogoLoadTask extends AsyncTask {
	final CarBrandListAdapter adapter;
	final CarInfoViewHolder holder;
	final CarBrand brand;

	BrandLogoLoadTask(CarBrandListAdapter adapter, CarInfoViewHolder holder, CarBrand brand) {
		super();
		this.adapter = adapter;
		this.holder = holder;
		this.brand = brand;
		// Tagging the icon with this task lets showLogo check whether a newer task has since
		// claimed the same recycled row.
		holder.statusIconView.setTag(this);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadLogo(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showLogo((Bitmap) result);
	}

	protected void showLogo(Bitmap logo) {
		if (logo != null && holder.statusIconView.getTag() == this) {
			holder.statusIconView.setImageBitmap(logo);
		}
	}

	protected Bitmap loadLogo(Object... params) {
		return ImageUtils.decodeBitmap(brand.getShowLogoPath());
	}

}
