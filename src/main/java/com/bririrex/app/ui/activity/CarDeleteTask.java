package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.ui.helper.ToastUtils;

class CarDeleteTask extends AsyncTask{

	final CarDeleteClickListener parent;

	private final CarInfo car;

	CarDeleteTask(CarDeleteClickListener parent){
		this.parent = parent;
		this.car = parent.activity.cars.get(parent.position);
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return deleteCar(objects);
	}

	/**
	 * Deletes the car that was at the captured position when this task was created.
	 */
	protected Integer deleteCar(Object ... objects) {
		return parent.activity.carManager
				.deleteCarInfo(car);
	}

	@Override
	protected void onPostExecute(Object o) {
		onDeleteResult((Integer) o);
	}

	protected void onDeleteResult(Integer delResult) {
		// Only a zero result removes the same car from the local list, between the invalidate
		// and change notifications.
		if (delResult.intValue() != 0) {
			ToastUtils.show(R.string.car_delete_fail);
		} else {
			parent.activity.adapter.notifyDataSetInvalidated();
			parent.activity.cars.remove(car);
			parent.activity.adapter.notifyDataSetChanged();
		}
	}

};
