/*
 * AsyncTask that turns Wi-Fi on, calls NetworkMgr.restoreWifi and waits for a connection. It
 * reports a result code to an optional LevelHolder in onPostExecute. doInBackground returns
 * waitForWifi's code, and onPostExecute hands that code to onResult.
 */
package com.bririrex.app.sdk.network.wifi;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.utils.Logger;

class WifiWaitTask extends AsyncTask {
	final LevelHolder callback;
	final NetworkMgr owner;

	WifiWaitTask(NetworkMgr owner, LevelHolder callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override // android.os.AsyncTask
	protected Object doInBackground(Object[] objs) {
		return waitForWifi(objs);
	}

	@Override // android.os.AsyncTask
	protected void onPostExecute(Object result) {
		onResult((Integer) result);
	}

	protected Integer waitForWifi(Object... params) {
		try {
			this.owner.wifiHelper.enable();
			// Up to ten one-second checks for Wi-Fi to come on.
			for (int i = 0; i < 10 && !this.owner.wifiManager.isWifiEnabled(); i++) {
				Thread.sleep(1000L);
			}
			if (!this.owner.wifiManager.isWifiEnabled()) {
				return 65799;
			}
			if (this.owner.isWifiConnected()) {
				return 65792;
			}
			if (this.callback != null && this.callback.isActive()) {
				return 65801;
			}
			this.owner.restoreWifi(true);
			// totalTime counts 300 ms steps, not measured time. The 67th pass reaches 20100 and
			// returns 65796, after 66 sleeps.
			int totalTime = 0;
			do {
				totalTime += 300;
				if (totalTime >= 20000) {
					return 65796;
				}
				if (this.owner.isWifiConnected()) {
					return 65792;
				}
				Thread.sleep(300L);
			} while (this.callback == null || !this.callback.isActive());
			return 65801;
		} catch (Exception e) {
			Logger.error("NetworkMgr", "connect wifi exception.", e);
			return 65808;
		}
	}

	/**
	 * With a null callback nothing is reported. updateState receives overall network availability,
	 * together with whether Wi-Fi itself is connected.
	 */
	protected void onResult(Integer result) {
		if (this.callback != null) {
			this.callback.setLevel(result.intValue());
			if (result.intValue() != 65792) {
				this.callback.onLevelChanged(result.intValue());
			}
			boolean connected = this.owner.isNetworkAvailable();
			this.callback.updateState(connected, connected && this.owner.isWifiConnected());
		}
	}
}
