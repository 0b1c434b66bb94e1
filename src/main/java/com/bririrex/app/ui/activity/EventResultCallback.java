/*
 * Stores the argument as the activity's event type when it is an EventHandlerView. It then
 * refreshes the type label in every case and returns false.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.ui.handlerview.EventHandlerView;

/**
 * 监听事件类型回调
 */
class EventResultCallback implements ResultCallback {
	final CreatEventActivity activity;
	EventResultCallback(CreatEventActivity activity) {
		this.activity = activity;
	}
	@Override
	public Object onResult(Object arg) {
		if (arg != null && arg instanceof EventHandlerView) {
			activity.eventType = (EventHandlerView) arg;
		}
		activity.updateTypeLabel();
		return false;
	}
}
