package com.bririrex.app.ui.widget.dial;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * Updates max speed dial icon rotation on UI thread.
 * <p>Input: Handler message for rotation update.</p>
 * <p>Output: Turns the circle icon a further 30 degrees.</p>
 */
class LandscapeMaxSpeedHandler extends WeakHandler<LandscapeMaxSpeedCircleView> {
	final LandscapeMaxSpeedCircleView view;

	/**
	 * Create weak handler for max speed updates.
	 * <p>Input: LandscapeMaxSpeedCircleView instance.</p>
	 * <p>Output: Weak handler reference bound to the view.</p>
	 *
	 * @param view      max speed view
	 * @param reference view held by the weak handler
	 */
	LandscapeMaxSpeedHandler(LandscapeMaxSpeedCircleView view,
			LandscapeMaxSpeedCircleView reference) {
		super(reference);
		this.view = view;
	}

	@Override
	public void handleMessage(Message message) {
		// Only code 0 is handled. Each message turns the icon a further 30 degrees from its current
		// angle.
		if(message.what == 0) {
			this.view.circleIcon.setRotation(this.view.circleIcon.getRotation() + 30.0F);
		}
	}
}
