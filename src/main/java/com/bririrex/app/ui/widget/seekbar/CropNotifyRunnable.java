/*
 * Refreshes the time text from progressFraction, then reports the selected time to any
 * seekListener as user-driven.
 */
package com.bririrex.app.ui.widget.seekbar;

class CropNotifyRunnable implements Runnable {

	CropNotifyRunnable(VideoCoverSelSeekBar seekBar) {
		this.seekBar = seekBar;
	}

	final VideoCoverSelSeekBar seekBar;

	@Override
	public void run() {
		seekBar.updateTimeText(seekBar.progressFraction);
		if (seekBar.seekListener != null) {
			// The time is truncated to a long, so a fraction of 0.25 with a videoTime of 60000
			// reports 15000.
			seekBar.seekListener.onSelectChanged(seekBar.self, (long) (seekBar.progressFraction * seekBar.videoTime), true);
		}
	}

}
