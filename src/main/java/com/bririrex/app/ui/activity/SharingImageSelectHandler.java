/*
 * Message handler tied weakly to the image select activity through WeakHandler. handleMessage
 * matches no message code, so every message is ignored, and any exception is logged.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

 class SharingImageSelectHandler extends WeakHandler<SharingImageSelectActivity> {
	final SharingImageSelectActivity activity;

	SharingImageSelectHandler(SharingImageSelectActivity a, SharingImageSelectActivity owner) {
		super(owner);
		activity = a;
	}

	@Override
	 public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			default:
				break;
			}
		} catch (Exception e) {
			Logger.error("SharingSelectActivity", e);
		}
	}
}
