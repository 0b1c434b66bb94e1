/*
 * Turns each monitored HTTP request into a StatisticsRecord. On creation it notes whether the
 * relevant link was up, whether the URL is remote or local, the URL and the start time, then
 * stores the record in the owner's reqRecords under the request code. On the response it removes
 * that record, sets the duration, code and success flag, and logs it; failed requests leave their
 * record in the map.
 */
package com.bririrex.app.sdk.bz.phone;

import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.net.listener.BaseHttpListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StatisticsLogger;
import com.bririrex.app.sdk.utils.StatisticsRecord;

import java.net.HttpURLConnection;
import java.util.Collection;

class RequestMonitor extends BaseHttpListener{

	final PhoneMgr owner;

	RequestMonitor(PhoneMgr owner, Collection<String> servers) {
		super(servers);
		this.owner = owner;
	}

	private boolean isRemoteAddress(String url) {
		return !isLocalAddress(url);
	}

	/**
	 * Local means the URL contains the relay host; every other URL is remote.
	 */
	private boolean isLocalAddress(String url) {
		return url.contains(Constants.cameraRelayHost);
	}

	@Override
	public void onRequestCreate(int code, String url, String method) {
		if(url == null) {
			return;
		}

		Logger.debug("PhoneMgr", "index="+code+" onRequestCreate = " + url + " method=" + method);

		StatisticsRecord record = new StatisticsRecord();
		// count is 1 when the link this request needs is up: the network for remote URLs, the
		// device connection for local ones.
		if(isRemoteAddress(url)) {
			if(owner.deviceCtrl.isNetworkAvailable()) {
				record.count = 1;
			}else {
				record.count = 0;
			}
		}else {
			if(owner.deviceCtrl.isConnectedToDevice()) {
				record.count = 1;
			}else {
				record.count = 0;
			}
		}

		if(isRemoteAddress(url)) {
			record.type = 0;
		}else {
			record.type = 1;
		}
		record.content = url;

		record.startTime = System.currentTimeMillis();
		synchronized (owner.reqRecords) {
			owner.reqRecords.put(code, record);
		}
	}

	@Override
	public void onRequestFailed(int code, String url, String method, String error) {

	}

	@Override
	public void onResponseCode(int code, String url, String method, int respCode, HttpURLConnection connection) {
		if(url == null) {
			return;
		}
		
		Logger.debug("PhoneMgr", "index="+code+" onResponseCode = " + url + " method=" + method+" code="+respCode);

		StatisticsRecord record;
		synchronized (owner.reqRecords) {
			record = owner.reqRecords.get(code);
		}

		if(record != null) {
			synchronized (owner.reqRecords) {
				owner.reqRecords.remove(code);
			}
			// Holds elapsed time, not a timestamp: start 1000 and response at 1250 give 250.
			record.endTime = System.currentTimeMillis() - record.startTime;
			record.code = respCode;
			// Only 200 counts as success; 204 or 304 give subtype 0.
			if(respCode == 200) {
				record.subtype = 1;
			}else {
				record.subtype = 0;
			}
			StatisticsLogger.d(record);
		}
	}
}
