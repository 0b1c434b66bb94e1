/*
 * Timer task that counts playing seconds for MediaController and reports each counted second
 * through onHeartbeat with action 1.
 */
package com.bririrex.app.ui.player;

import java.util.TimerTask;

import com.bririrex.app.sdk.player.PlayerState;

class HeartbeatTask extends TimerTask {
    final MediaController controller;

    HeartbeatTask(MediaController mediaController) {
        controller = mediaController;
    }

    @Override
    public void run() {
        // Once stopHeartbeat has cleared heartbeatTimer, a tick that still runs does nothing.
        if (controller.heartbeatTimer == null || controller.player == null) {
            return;
        }
        // Ticks in any other player state leave the count unchanged.
        if (controller.player.getState() == PlayerState.PLAYER_PLAYING) {
            ++controller.elapsedSeconds;
            controller.onHeartbeat(1, controller.elapsedSeconds);
        }
    }
}
