package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.player.proxy.ProxyStateListener;

/**
 * Turns the proxy's stop event into message 266 for NetworkPlayerHandler. The handler hides the
 * loading view while something is playing.
 */
class PlayerEventListener implements ProxyStateListener {
    final NetworkPlayerActivity activity;

    PlayerEventListener(NetworkPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopped() {
        activity.playerHandler.sendEmptyMessage(266);
    }
}
