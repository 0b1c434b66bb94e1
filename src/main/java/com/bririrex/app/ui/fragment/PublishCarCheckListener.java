/*
 * Login callback that, whatever the result, marks a login as pending on the fragment. It then runs
 * the car-list task, which clears that flag and navigates.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class PublishCarCheckListener extends LoginCallback {
	final OnRoadFramgent fragment;
	PublishCarCheckListener(OnRoadFramgent fragment1) {
		fragment = fragment1;
	}
	@Override
	public void onResult(boolean result) {
		fragment.loginPending = true;
		TaskExecutor.execute(new CarListNavigationTask(this));
	}
}
