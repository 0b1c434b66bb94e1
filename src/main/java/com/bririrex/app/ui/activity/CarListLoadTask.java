/*
 * Loads cars on a worker thread, either through loadCarInfos or from getCarInfos, and can clear
 * each loaded car as offline. On the main thread it then replaces the activity's list.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.List;

class CarListLoadTask extends AsyncTask {

	final CarListLoadCallback parent;

	CarListLoadTask(CarListLoadCallback parent){

		this.parent = parent;
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return loadCars(objects);
	}

	protected List<CarInfo> loadCars(Object ... objects) {
		List<CarInfo> list;
		if (parent.refresh) {
			list = parent.activity.carManager.loadCarInfos();
		} else {
			list = parent.activity.carManager.getCarInfos();
		}

		// The clearing pass runs only when a list came back and the caller asked for removal.
		if (list != null && parent.removeAfterLoad) {
			for (CarInfo tmp : list) {
				parent.activity.carManager.clearOfflineCar(tmp);
			}
		}

		return list;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Object o) {
		onCarsLoaded((List<CarInfo>) o);
	}

	protected void onCarsLoaded(List<CarInfo> tmp) {
		if (tmp == null) {
			ToastUtils.show(R.string.refresh_failed_warning);
		} else {
			parent.activity.adapter.notifyDataSetInvalidated();
			parent.activity.cars.clear();
			// The list shown is read again from getCarInfos rather than taken from the loaded
			// result, so here only whether the load returned null matters.
			parent.activity.cars.addAll(parent.activity.carManager.getCarInfos());
			parent.activity.adapter.notifyDataSetChanged();
		}
	}

};
