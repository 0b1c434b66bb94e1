/*
 * Lifecycle states returned by getState; isReady counts PREPARED, PLAYING and PAUSE as ready.
 */
package com.bririrex.app.sdk.player;

public enum PlayerState {
    PLAYER_IDLE,
    PLAYER_INITED,
    PLAYER_PREPARED,
    PLAYER_PREPARING,
    PLAYER_LOADING,
    PLAYER_PLAYING,
    PLAYER_PAUSE,
    PLAYER_PLAYBACK_END,
    PLAYER_STOP,
    PLAYER_ERR,
    PLAYER_END,
    PLAYER_UNCONNECT
}
