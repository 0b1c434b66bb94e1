/*
 * One thumbnail image: its canonical file path and its time in milliseconds since the epoch,
 * parsed from the file name by ThumbManager.
 */
package com.bririrex.app.sdk.playback.thumb;

public class ThumbInfo {
    public String fullPath;
    public long time;
    public boolean isLive = false;

    public ThumbInfo(String fullPath, long time) {
        this.fullPath = fullPath;
        this.time = time;
    }

    @Override
    public String toString() {
        return "ThumbInfo [fullPath=" + fullPath + ", time=" + time + ", isLive=" + isLive
                + "]";
    }
}
