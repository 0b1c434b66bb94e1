package com.bririrex.app.sdk.player;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * Handles message 1 by relaying out the surface with the player's current scale type. All other
 * messages are ignored.
 */
class PlayerHandler extends WeakHandler<AbsMediaPlayer> {
    final AbsMediaPlayer player;

    PlayerHandler(AbsMediaPlayer absMediaPlayer, AbsMediaPlayer owner) {
        super(owner);
        this.player = absMediaPlayer;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.player.relayoutSurface(this.player.scaleType);
                return;
            default:
                return;
        }
    }
}
