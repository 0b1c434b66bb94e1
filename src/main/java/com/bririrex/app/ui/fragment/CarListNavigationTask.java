/*
 * Background task started from a login callback. It loads the user's car list off the UI thread.
 * Back on the UI thread it clears the fragment's pending-login flag and opens either the add-car
 * screen or the car list screen. The report manager's cached list is used when it has entries;
 * otherwise a fresh load is requested.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.ui.activity.AddCarInfoActivity;
import com.bririrex.app.ui.activity.UserCarListActivity;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.List;

class CarListNavigationTask extends AsyncTask {
	final PublishCarCheckListener parent;

	CarListNavigationTask(PublishCarCheckListener parent) {
		this.parent = parent;
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return loadCarList(arg0);
	}

	@Override
	protected void onPostExecute(Object obj) {
		navigateAfterCarCheck((List<CarInfo>)obj);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * An empty cached list counts as missing, so a user with no cars causes a reload on every run.
	 */
	protected List<CarInfo> loadCarList(Object... args) {
		List<CarInfo> carInfos = parent.fragment.reportManager.getCarInfos();
		if(carInfos==null || carInfos.isEmpty()){
			return parent.fragment.reportManager.loadCarInfos();
		}
		return carInfos;
	}

	/**
	 * A null list is reported as a connection failure. An empty list opens the add-car screen only
	 * while the fragment is still attached. A non-empty list opens the car list.
	 */
	protected void navigateAfterCarCheck(List<CarInfo> carInfos) {
		parent.fragment.loginPending = false;
		Intent intent = null;
		if(carInfos==null){
			ToastUtils.show(R.string.network_not_connect);
		}else if(carInfos.isEmpty() && parent.fragment.isAdded()){
			intent = new Intent(parent.fragment.activity, AddCarInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			parent.fragment.startActivity(intent);
		}else if(!carInfos.isEmpty()){
			intent = new Intent(parent.fragment.activity, UserCarListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			parent.fragment.startActivity(intent);
		}
	}
}
