package com.bririrex.app.ui.widget.dial;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * Listens to handler messages from the track point overlay.
 * Dismisses the active icon and stops timers when display duration expires.
 *
 * <p>Input: Handler messages for each event type.</p>
 * <p>Output: Updates overlay view state and removes expired icons.</p>
 */
class TrackPointViewHandler extends WeakHandler<DrivePlayerTrackPointShowView> {
	final DrivePlayerTrackPointShowView view;

	/**
	 * Creates a weak handler bound to the track point overlay view.
	 *
	 * @param view      owning track point view
	 * @param reference view held by the weak handler
	 */
	TrackPointViewHandler(DrivePlayerTrackPointShowView view,
			DrivePlayerTrackPointShowView reference) {
		super(reference);
		this.view = view;
	}

	/**
	 * Handles track point display timer callbacks.
	 *
	 * @param message timer callback message indicating which icon to hide
	 */
	@Override
	public void handleMessage(Message message) {
		// Codes match the countdown tasks: 0 acc, 1 brake, 2 turn, 3 capture, 4 property. Each
		// case stops its timer first, because once the count hits zero that task resends the same
		// code on every tick. Unknown codes are ignored.
		switch(message.what) {
		case 0:
			this.view.stopAccTimer();
			this.view.iconContainer.removeView(this.view.accIcon);
			this.view.accIcon = null;
			break;
		case 1:
			this.view.stopBrakeTimer();
			this.view.iconContainer.removeView(this.view.brakeIcon);
			this.view.brakeIcon = null;
			break;
		case 2:
			this.view.stopTurnTimer();
			this.view.iconContainer.removeView(this.view.turnIcon);
			this.view.turnIcon = null;
			break;
		case 3:
			this.view.stopCaptureTimer();
			this.view.iconContainer.removeView(this.view.captureIcon);
			this.view.captureIcon = null;
			break;
		case 4:
			this.view.stopPropertyTimer();
			this.view.iconContainer.removeView(this.view.propertyIcon);
			this.view.propertyIcon = null;
			break;
		default:
			break;
		}
	}
}
