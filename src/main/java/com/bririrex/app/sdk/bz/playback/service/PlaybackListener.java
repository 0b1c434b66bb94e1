package com.bririrex.app.sdk.bz.playback.service;

/**
 * 回放事件回调：0 the recording list changed (obj: List of PlaybackFile), 1 the device switched to
 * another file (obj: PlaybackFile), 2 live/playback switch (obj: PlaybackSwitchEvent), 3 resolution
 * changed (obj: play time).
 */
public interface PlaybackListener {
    void onEvent(int eventType, Object obj);
}
