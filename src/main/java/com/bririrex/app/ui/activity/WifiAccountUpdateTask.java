/*
 * Changes a device's WiFi name and password, then reconnects the phone to it. Off the UI thread it
 * writes the account to the device, saves and commits the new values, removes the old saved
 * network, and rejoins after a 15-second pause with a 20-second wait. The result is 0, one of
 * three instance codes, or -1 after an exception. handleResult maps each to a toast, the
 * activity's failure path, closing, or opening the live player. Handshakes are disabled for the
 * whole run.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.bz.network.helper.WifiHelper;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.ui.service.ShakeHandsService;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

import org.json.JSONObject;

class WifiAccountUpdateTask extends AsyncTask<Object, Void, Integer> {

	final PerfeConfigActivity activity;
	final String username;
	final String password;
	/**
	 * These codes only need to differ from 0, from -1 and from each other; handleResult compares
	 * results against them.
	 */
	int errorCode = 13579;
	int retryCode = 24680;
	int timeoutCode = 12345;


	WifiAccountUpdateTask(PerfeConfigActivity activity, String username, String password) {
		this.activity = activity;
		this.username = username;
		this.password = password;
	}


	@Override
	protected Integer doInBackground(Object[] params) {
		return connect(params);
	}


	@Override
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}


	@Override
	protected void onPreExecute() {
		LoadingDialog.create(activity, activity.getString(R.string.wifidevice_connect_tip)).show();
		ShakeHandsService.setEnable(false);
	}


	protected Integer connect(Object... params) {
		try {
			// A device with no default user first gets a default_user parameter of "null" sent
			// before the account change.
			if (StringUtils.isEmpty(activity.device.defaultUser)) {
				RequestParams requestParams = new RequestParams();
				requestParams.intParams.put("default_user", "null");
				activity.deviceService.setParams(activity.device, requestParams);
			}

			int result;
			// Type 1 sends the username, then the password in a second call only if the first
			// returns 0. Type 0 sends both in one JSON body, and any other type skips the device
			// write.
			if (activity.device.accountSetType == 1) {
				result = activity.deviceService.setUsername(activity.device, username).errorCode;
				if (result == 0) {
					result = activity.deviceService.setPassword(activity.device, password).errorCode;
				}
			} else if (activity.device.accountSetType == 0) {
				JSONObject postData = new JSONObject();
				postData.put("username", username);
				postData.put("password", password);
				result = activity.deviceService.setAccount(activity.device, postData.toString()).errorCode;
			} else {
				result = 0;
			}

			if (result != 0) {
				return errorCode;
			}

			// Stays -1 when the SSID is unchanged. Otherwise it holds the phone's saved network id
			// found by the device BSSID, read before ssid is overwritten below.
			int removedVersion = -1;
			if (!activity.device.ssid.equals(username)) {
				removedVersion = activity.wifiHelper.findNetworkId(activity.device.bssid);
			}
			// The new values are saved before committing, so the local record already holds them
			// if the commit fails.
			activity.device.ssid = username;
			activity.device.password = password;
			activity.deviceService.deviceDao.update(activity.device);

			result = activity.deviceService.commitAccount(activity.device).errorCode;
			if (result != 0) {
				// A failed commit after the device accepted the account returns retryCode, which
				// keeps the loading dialog open for the activity's failure handling.
				return retryCode;
			}

			activity.wifiHelper.removeNetwork(removedVersion);
			activity.deviceService.notifyMessage(262915, null);

			final WifiHelper connector = SdkManager.getInstance().taskManager.deviceCtrl.wifiHelper;
			connector.disconnect();
			// Waits 15 seconds after dropping the current network before joining the new SSID,
			// then waits up to 20 seconds for the connection.
			ThreadUtils.sleep(15000L);
			connector.connect(username, password, 3);
			if (!connector.waitConnected(username, 20000L, activity.device.wifiMode)) {
				return timeoutCode;
			}

			activity.deviceService.notifyMessage(262916, null);
			return 0;
		} catch (Exception e) {
			Logger.error("PerfeConfigActivity", e);
		}

		return -1;
	}


	protected void handleResult(Integer result) {
		// Re-enables handshakes for every result, undoing onPreExecute.
		ShakeHandsService.setEnable(true);
		// On retryCode the dialog is left open for handleApplyFailure.
		if (result != retryCode) {
			LoadingDialog.dismissCurrent();
		}

		if (result == errorCode || result == -1) {
			ToastUtils.show(R.string.wifidevice_connect_fail);
		} else if (result == retryCode) {
			activity.handleApplyFailure();
		} else if (result == timeoutCode) {
			activity.deviceService.disconnect(activity.device);
			activity.finish();
			ToastUtils.show(R.string.s3xx_once_again);
		} else {
			// On success the device fields are set again here on the UI thread before the player
			// opens.
			activity.device.ssid = username;
			activity.device.password = password;

			activity.finish();
			Intent intent = new Intent(activity, LivePlayerActivity.class);
			Logger.debug("PerfeConfigActivity", "intoPlayView ,device uuid : " + activity.device.uuid);
			intent.putExtra("extra_uuid", activity.device.uuid);
			intent.putExtra("extra_bssid", activity.device.bssid);
			// SINGLE_TOP reuses a player activity already at the top of the stack instead of
			// adding another.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);

			ToastUtils.show(R.string.perfeconfig_success);
			activity.deviceService.notifyMessage(262657, activity.device);
		}
	}
}
