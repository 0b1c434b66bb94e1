/*
 * Background task that turns Wi-Fi on and brings up the connection described by a DeviceInfo, then
 * reports a numeric code through a LevelHolder. work() stores connectWifi()'s code in
 * connectResult. onCleanup then posts a runnable to the SDK handler, and that runnable calls
 * handleResult with the stored code. connectWifi polls with 500 ms sleeps and returns 65801 as
 * soon as callback.isActive() is true. handleResult treats 65792 as success and then tells the
 * NetworkMgr about the device switch.
 */
package com.bririrex.app.sdk.network.wifi;

import android.net.NetworkInfo;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.Logger;

class WifiConnector extends VRunnable {
	final LevelHolder callback;
	final DeviceInfo config;
	/**
	 * Written by work() on the worker thread and read later by the runnables posted in onCleanup.
	 */
	int connectResult;
	final NetworkMgr manager;
	final long timeoutMillis;

	WifiConnector(NetworkMgr manager, String taskName, LevelHolder callback, DeviceInfo config,
			long timeoutMillis) {
		super(taskName);
		this.manager = manager;
		this.callback = callback;
		this.config = config;
		this.timeoutMillis = timeoutMillis;
	}

	@Override // com.bririrex.app.sdk.utils.VRunnable
	public void work() {
		this.connectResult = connectWifi();
	}

	// Delivers the result on the SDK handler, trying once more if posting fails.
	@Override // com.bririrex.app.sdk.utils.VRunnable
	protected void onCleanup() {
		try {
			SdkManager.getInstance().handler.post(new ConnectRunnable(this));
		} catch (Exception sdkHandlerException) {
			// If this second post also throws, handleResult is not called for this task.
			ThreadUtils.sleep(100L);
			try {
				RetryConnectRunnable retryTask = new RetryConnectRunnable(this);
				SdkManager.getInstance().handler.post(retryTask);
			} catch (Exception ex) {
			}
		}
	}

	int connectWifi() {
		try {
			if (!this.manager.wifiManager.isWifiEnabled()) {
				// Waits up to about 10 s for Wi-Fi to turn on, checking every 500 ms, and breaks
				// as soon as it is on.
				long start = System.currentTimeMillis();
				this.manager.wifiHelper.enable();
				do {
					if (this.callback.isActive()) {
						return 65801;
					}
					if (this.manager.wifiManager.isWifiEnabled()) {
						break;
					}
					ThreadUtils.sleep(500L);
				} while (System.currentTimeMillis() - start < 10000);
			}
			if (this.callback.isActive()) {
				return 65801;
			}
			if (!this.manager.wifiManager.isWifiEnabled()) {
				Logger.info("NetworkMgr", "wait wifi enable failed.");
				return 65799;
			} else if (this.config.connectType == 2) {
				if (this.manager.wifiHelper.isConnected()) {
					return 65792;
				}
				this.manager.restoreWifi(true);
			} else if (this.manager.wifiHelper.isConnectedTo(this.config.bssid, this.config.ssid,
					this.config.securityType)) {
				return 65792;
			} else {
				this.manager.wifiHelper.connect(this.config.ssid, this.config.password, 3);
			}
			long start2 = System.currentTimeMillis();
			int tryKeepTimes = 0;
			// Polls every 500 ms until timeoutMillis has passed. For other connect types it calls
			// reconnect on passes 5, 10, 15 and so on.
			while (System.currentTimeMillis() - start2 < this.timeoutMillis) {
				if (this.callback.isActive()) {
					return 65801;
				}
				tryKeepTimes++;
				Logger.info("NetworkMgr",
						"app wifi don't connected, wait " + (System.currentTimeMillis() - start2));
				if (this.config.connectType == 2) {
					if (this.manager.wifiHelper.isConnected()) {
						return 65792;
					}
				} else {
					if (tryKeepTimes % 5 == 0) {
						this.manager.wifiHelper.reconnect(this.config.ssid);
					}
					boolean connecting = this.manager.wifiHelper.isConnecting(this.config.ssid);
					// Example: on pass 9, about 4 s in, with isConnecting false, the loop breaks
					// before isConnectedTo is checked.
					if (tryKeepTimes > 8 && !connecting) {
						break;
					} else if (this.manager.wifiHelper.isConnectedTo(this.config.bssid, this.config.ssid,
							this.config.securityType)) {
						return 65792;
					}
				}
				ThreadUtils.sleep(500L);
			}
			// After a timeout or an early break, the failure code is chosen in this order: no
			// saved config, then status 3, then the manager's detailed state, and 65796 if none of
			// these apply.
			if (!this.manager.wifiHelper.hasConfig(this.config.ssid)) {
				return 65797;
			}
			if (3 == this.manager.wifiHelper.getStatus(this.config.ssid)) {
				return 65794;
			}
			if (NetworkInfo.DetailedState.OBTAINING_IPADDR == this.manager.detailedState) {
				return 65795;
			}
			if (NetworkInfo.DetailedState.AUTHENTICATING == this.manager.detailedState) {
				return 65793;
			}
			return 65796;
		} catch (Exception e) {
			Logger.error("NetworkMgr", "connect wifi exception.", e);
			return 65808;
		}
	}

	/**
	 * Stores the code on the callback and fires onLevelChanged for any code other than 65792. For
	 * connectType 2, a failure becomes success if Wi-Fi or mobile data is connected. updateState
	 * receives the final result and a Wi-Fi flag that is true whenever result is. The finally
	 * block still notifies the device switch when result is true, even if a callback call threw.
	 */
	void handleResult(int errcode) {
		boolean result = 65792 == errcode;
		try {
			this.callback.setLevel(errcode);
			if (!result) {
				this.callback.onLevelChanged(this.callback.getLevel());
			}
			if (!result && this.config.connectType == 2) {
				result = this.manager.wifiHelper.isConnected() || this.manager.isMobileConnected();
			}
			Logger.debug("NetworkMgr",
					this.config.ssid + " is connected?" + result + " errcode:" + errcode);
			this.callback.updateState(result,
					result || (this.manager.wifiHelper.isConnected()));
		} catch (Exception ex) {
			Logger.warn("NetworkMgr", "");
		} finally {
			if (result) {
				this.manager.notifyDeviceSwitch(true, this.config);
			}
		}
	}
}
