package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.ui.helper.ToastUtils;

class CarDeleteTask extends AsyncTask{

	final CarDeleteClickListener parent;

	CarDeleteTask(CarDeleteClickListener parent){
		this.parent = parent;
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return deleteCar(objects);
	}

	/**
	 * Uses the position captured at dialog time, so the list must not have shifted since.
	 */
	protected Integer deleteCar(Object ... objects) {
		return parent.activity.carManager
				.deleteCarInfo(parent.activity.cars
						.get(parent.position));
	}

	@Override
	protected void onPostExecute(Object o) {
		onDeleteResult((Integer) o);
	}

	protected void onDeleteResult(Integer delResult) {
		// Only a zero result removes the same index from the local list, between the invalidate
		// and change notifications.
		if (delResult.intValue() != 0) {
			ToastUtils.show(R.string.car_delete_fail);
		} else {
			parent.activity.adapter.notifyDataSetInvalidated();
			parent.activity.cars.remove(parent.position);
			parent.activity.adapter.notifyDataSetChanged();
		}
	}

};
