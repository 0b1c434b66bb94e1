package com.bririrex.app.sdk.bz.phone;

import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;

import java.util.TimerTask;

/**
 * One tick of a timer registered with PhoneMgr.registerTimer: hands the event to its listener on
 * the timer's thread.
 */
class EventTimerTask extends TimerTask {
	final int event;
	final EventListener listener;

	EventTimerTask(int event, EventListener listener) {
		this.event = event;
		this.listener = listener;
	}

	@Override
	public void run() {
		// An exception would end the timer, so it is logged and the next tick runs as usual.
		try {
			listener.onEvent(event, null);
		} catch (Exception e) {
			Logger.error("PhoneMgr", e);
		}
	}
}
