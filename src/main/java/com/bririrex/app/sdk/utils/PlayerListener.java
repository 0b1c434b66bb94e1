package com.bririrex.app.sdk.utils;

/**
 * 播放器回调：result carries what the player found (for a prepared player, whether its video size
 * is known)
 */
public interface PlayerListener {
    Object onVideoSizeResult(Object result);
}
