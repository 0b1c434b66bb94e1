/*
 * Handler bound to the image pager activity through WeakHandler, with a second plain reference
 * kept in a field; it ignores every message.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * descrip: 路况图片浏览处理器
 *
 */
class OnroadImagesHandler extends WeakHandler<OnroadImagesPagerActivity> {
	final OnroadImagesPagerActivity activity;

	OnroadImagesHandler(OnroadImagesPagerActivity context, OnroadImagesPagerActivity target) {
		super(target);
		activity = context;
	}

	@Override
	public void handleMessage(Message msg) {
		return;
	}
}
