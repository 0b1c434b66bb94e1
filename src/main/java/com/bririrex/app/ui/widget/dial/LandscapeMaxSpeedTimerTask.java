package com.bririrex.app.ui.widget.dial;

import java.util.TimerTask;

/**
 * Posts the rotation message of the maximum speed circle from the timer thread.
 */
class LandscapeMaxSpeedTimerTask extends TimerTask {
	final LandscapeMaxSpeedCircleView view;

	LandscapeMaxSpeedTimerTask(LandscapeMaxSpeedCircleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.uiHandler.sendEmptyMessage(0);
	}
}
