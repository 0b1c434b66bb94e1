package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * Toggles playback. A ready player pauses only if it is playing. A player that is not ready is
 * started.
 */
class PlayPauseClickListener implements View.OnClickListener {
	final AbsPlayerActivity activity;
	PlayPauseClickListener(AbsPlayerActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// Before a player exists, the click does nothing.
		if (activity.player != null) {
			if (activity.player.isReady()) {
				if (activity.player.isPlaying())
					activity.player.pause();
			} else
				activity.player.resume();
		}
	}
}
