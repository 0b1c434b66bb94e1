package com.bririrex.app.sdk.playback.thumb;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * 直播与回放之间的切换：the device says which mode it now streams, and in playback from when.
 */
public enum PlaybackSwitchEvent {
    live,
    playback;

    /** Device that switched. */
    public DeviceInfo dev;
    /** Play time the device reported, in milliseconds; 0 for live. */
    public long       time;

    /**
     * The event for the device's "switch" value ("playback" or anything else for live) and its
     * "playtime" in seconds.
     */
    public static PlaybackSwitchEvent create(String switchType, String playTime, DeviceInfo dev) {
        PlaybackSwitchEvent event = "playback".equals(switchType) ? playback : live;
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
