/*
 * Posted to the SDK handler to pass a WifiConnector's connectResult into handleResult.
 */
package com.bririrex.app.sdk.network.wifi;

class ConnectRunnable implements Runnable {
	final WifiConnector task;

	ConnectRunnable(WifiConnector task) {
		this.task = task;
	}

	@Override // java.lang.Runnable
	public void run() {
		this.task.handleResult(this.task.connectResult);
	}
}
