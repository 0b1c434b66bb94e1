package com.bririrex.app.ui.widget.dial;

import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.utils.Logger;

/**
 * Applies track point data to the track point overlay view.
 * Any failure while applying the data is logged.
 *
 * <p>Input: TrackPointData payload.</p>
 * <p>Output: Overlay refresh for the given track point.</p>
 */
class TrackPointDataUpdateTask implements Runnable {
	final DrivePlayerTrackPointShowView view;
	final Object data;

	/**
	 * Creates a task that applies track point data to the view.
	 *
	 * @param view owning view
	 * @param data track point payload
	 */
	TrackPointDataUpdateTask(DrivePlayerTrackPointShowView view, Object data) {
		this.view = view;
		this.data = data;
	}

	/**
	 * Forwards the data to the view.
	 */
	@Override
	public void run() {
		try {
			// The cast fails unless data is a TrackPointData. That failure, like any exception
			// thrown by showTrackPoint, is logged and dropped rather than escaping run.
			this.view.showTrackPoint((TrackPointData) this.data);
		} catch(Exception e) {
			Logger.error("DrivePlayerTrackPointShowView", e);
		}
	}
}
