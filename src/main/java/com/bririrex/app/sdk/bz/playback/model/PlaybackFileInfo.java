/*
 * A recording file on the device as listed for playback, with start and end times inherited from
 * PlaybackInfo; it sorts by start time and equals another file when start, end and file name all
 * match.
 */
package com.bririrex.app.sdk.bz.playback.model;

import com.bririrex.app.sdk.player.PlaybackInfo;

/**
 * 记录仪上的一个录像文件（回放列表中的一项），时间单位为秒
 */
public class PlaybackFileInfo extends PlaybackInfo implements Comparable<PlaybackFileInfo> {
    /** matchval of a file the device could not tell the camera of. */
    public static final int MATCH_UNKNOWN = -1;

    public String fileName;
    /** Seconds of recording per second of video (PlaybackFile.parseType). */
    public float  timeScale = 1.0f;
    public int    matchVal;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlaybackFileInfo)) {
            return false;
        }
        PlaybackFileInfo other = (PlaybackFileInfo) o;
        return startTime == other.startTime && endTime == other.endTime
                && (fileName == null ? other.fileName == null : fileName.equals(other.fileName));
    }

    /** Earlier recordings first. */
    @Override
    public int compareTo(PlaybackFileInfo other) {
        // Only the start time counts, so two files with the same start compare as 0 even when
        // equals tells them apart; a list sort keeps both, but a sorted set would keep only one.
        return Long.compare(startTime, other.startTime);
    }

    @Override
    public int hashCode() {
        // Mixes the start time and the file name, both part of equals, so equal files always hash
        // alike.
        return (int) (startTime ^ (startTime >>> 32)) * 31 + (fileName == null ? 0 : fileName.hashCode());
    }

    @Override
    public String toString() {
        return fileName + "[" + startTime + "-" + endTime + "]";
    }
}
