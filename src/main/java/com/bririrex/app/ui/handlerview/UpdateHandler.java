/*
 * WeakHandler that is only posted to and cleared by UpdateCheckHandler. handleMessage ignores
 * every message, and owner repeats the reference passed to super.
 */
package com.bririrex.app.ui.handlerview;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class UpdateHandler extends WeakHandler<UpdateCheckHandler> {
    final  UpdateCheckHandler owner;
	UpdateHandler(UpdateCheckHandler owner, UpdateCheckHandler outClass) {
		super(outClass);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}

}
