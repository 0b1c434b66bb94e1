package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * Shows the hidden control panel, else toggles playback. A ready player pauses only if it is
 * playing. A player that is not ready is started.
 */
class PlayPauseClickListener implements View.OnClickListener {
	final AbsPlayerActivity activity;
	PlayPauseClickListener(AbsPlayerActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// A tap first brings back the hidden control panel.
		if (!activity.mediaController.isShowing()) {
			activity.mediaController.show();
			return;
		}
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
