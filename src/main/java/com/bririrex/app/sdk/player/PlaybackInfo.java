/*
 * Holds one playback request: URL, start and end times, and speed.
 */
package com.bririrex.app.sdk.player;

public class PlaybackInfo {
    public String url = "";
    public long startTime = 0;
    public long endTime = 0;
    public float playSpeed = 1.0f;
}
