package com.bririrex.app.sdk.playback.thumb;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * 直播与回放之间的切换：the device says which mode it now streams, and in playback from when.
 */
public class PlaybackSwitchEvent {
    public enum Type {
        live,
        playback
    }

    /** A switch that names no device or time. */
    public static final PlaybackSwitchEvent live     = new PlaybackSwitchEvent(Type.live);
    public static final PlaybackSwitchEvent playback = new PlaybackSwitchEvent(Type.playback);

    /** The mode the device switched to. */
    public final Type       type;
    /** Device that switched. */
    public DeviceInfo dev;
    /** Play time the device reported, in milliseconds; 0 for live. */
    public long       time;

    private PlaybackSwitchEvent(Type type) {
        this.type = type;
    }

    /**
     * The event for the device's "switch" value ("playback" or anything else for live) and its
     * "playtime" in seconds.
     */
    public static PlaybackSwitchEvent create(String switchType, String playTime, DeviceInfo dev) {
        PlaybackSwitchEvent event = new PlaybackSwitchEvent("playback".equals(switchType) ? Type.playback : Type.live);
        event.dev = dev;
        long time = 0;
        try {
            time = Long.parseLong(playTime) * 1000L;
        } catch (NumberFormatException e) {
            time = 0;
        }
        event.time = time;
        return event;
    }
}
