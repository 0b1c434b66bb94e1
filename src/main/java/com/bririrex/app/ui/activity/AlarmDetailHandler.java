/*
 * Routes handler messages for the alarm detail screen: code 5 passes its downloaded file path to
 * activity.onThumbDownloaded, and every other code is ignored.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class AlarmDetailHandler extends WeakHandler<CameraAlarmDetailActivity> {
	final CameraAlarmDetailActivity activity;

	AlarmDetailHandler(CameraAlarmDetailActivity activity, CameraAlarmDetailActivity owner) {
		super(owner);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 5:
				activity.onThumbDownloaded((String) msg.obj);
				break;

			default:
				break;
		}
	}
}
