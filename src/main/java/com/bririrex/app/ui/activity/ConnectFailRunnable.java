/*
 * Posted after a failed device check. It clears the activity's operating flag.
 */
package com.bririrex.app.ui.activity;

class ConnectFailRunnable implements Runnable {
	final ConnectDeviceTask task;

	ConnectFailRunnable(ConnectDeviceTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.outer.activity.setOperating(false);
	}
}
