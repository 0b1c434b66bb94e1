/*
 * Login callback that starts a background load of the car list once the login step reports back,
 * whatever the success flag says. It carries the refresh and cleanup choices for CarListLoadTask
 * to read.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class CarListLoadCallback extends LoginCallback {

	final UserCarListActivity activity;
	final boolean refresh;
	final boolean removeAfterLoad;

	CarListLoadCallback(UserCarListActivity activity, boolean refresh, boolean removeAfterLoad){

		super();
		this.activity = activity;
		this.refresh = refresh;
		this.removeAfterLoad = removeAfterLoad;
	}

	@Override
	public void onResult(boolean success) {
		TaskExecutor.execute(new CarListLoadTask(this));
	}

}
