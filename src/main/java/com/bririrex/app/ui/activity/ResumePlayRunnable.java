/*
 * Replays the screen's mediaUrl on its player, passing 2 as play's second argument, and does
 * nothing without a player; a PlayerException is only logged.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.utils.Logger;

class ResumePlayRunnable implements Runnable {
    final LocalPlayerActivity activity;

    ResumePlayRunnable(LocalPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.player != null) {
            try {
                activity.player.play(activity.mediaUrl, 2);
            } catch (PlayerException e) {
                Logger.error("LocalPlayerActivity", e);
            }
        }
    }
}
