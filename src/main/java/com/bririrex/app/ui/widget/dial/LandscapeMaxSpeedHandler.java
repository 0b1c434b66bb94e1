package com.bririrex.app.ui.widget.dial;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * Updates max speed dial icon rotation on UI thread.
 * <p>Input: Handler message for rotation update.</p>
 * <p>Output: Sets the circle icon rotation to 30 degrees.</p>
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
		// Only code 0 is handled. setRotation takes an absolute angle, so every message leaves the
		// icon at 30 degrees instead of adding to its current rotation.
		if(message.what == 0) {
			this.view.circleIcon.setRotation(30.0F);
		}
	}
}
