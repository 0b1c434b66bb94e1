package com.bririrex.app.ui.widget.dial;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * Handles the timer messages for the average speed dial icon.
 * <p>Input: Handler messages triggered by the TimerTask.</p>
 * <p>Output: Updates the rotation of the average speed circle icon.</p>
 */
class LandscapeAverageSpeedHandler extends WeakHandler<LandscapeAverageSpeedCircleView> {
	final LandscapeAverageSpeedCircleView view;

	/**
	 * Creates a weak handler bound to the average speed view.
	 *
	 * @param view      owning average speed view
	 * @param reference view held by the weak handler
	 */
	LandscapeAverageSpeedHandler(LandscapeAverageSpeedCircleView view,
			LandscapeAverageSpeedCircleView reference) {
		super(reference);
		this.view = view;
	}

	/**
	 * Updates the circle icon rotation when the timer emits a message.
	 *
	 * @param message UI handler message from the timer task
	 */
	@Override
	public void handleMessage(Message message) {
		// Only code 0 is handled; any other is ignored. Each tick turns the icon a further
		// 10 degrees from its current angle.
		if(message.what == 0) {
			this.view.circleIcon.setRotation(this.view.circleIcon.getRotation() + 10.0F);
		}
	}
}
