/*
 * Posted after a successful device check. It goes on to uploadFiles or checkVersion, as the step
 * handler's uploadOnly flag selects.
 */
package com.bririrex.app.ui.activity;

class ConnectSuccessRunnable implements Runnable {
	final ConnectDeviceTask task;

	ConnectSuccessRunnable(ConnectDeviceTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.outer.uploadOnly) {
			task.outer.uploadFiles();
		} else {
			task.outer.checkVersion();
		}
	}
}
