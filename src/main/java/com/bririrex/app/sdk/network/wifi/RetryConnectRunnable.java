/*
 * Second-attempt Runnable posted by WifiConnector.onCleanup to pass connectResult into
 * handleResult on the SDK handler.
 */
package com.bririrex.app.sdk.network.wifi;

class RetryConnectRunnable implements Runnable {
	final WifiConnector task;

	RetryConnectRunnable(WifiConnector task) {
		this.task = task;
	}

	@Override // java.lang.Runnable
	public void run() {
		this.task.handleResult(this.task.connectResult);
	}
}
