package com.bririrex.app.sdk.bz.playback.model;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 回放时间轴上的一段连续录像（可由多个相邻文件合并而成），时间单位为秒
 */
public class PlaybackFile {
    private static final Pattern TIME_LAPSE = Pattern.compile("_TL(\\d+(?:\\.\\d+)?)");

    public long        startTime;
    public long        endTime;
    public long        duration;
    /** Seconds of recording per second of video: 1 for normal files, more for time lapse. */
    public float       type;
    /** Start times of the files merged into this span after the first one. */
    public List<Long>  thumbGroupTimes;
    public String      name;
    public boolean     deleted;
    public DeviceInfo  device;
    /** Where the span is drawn on the time scale, set by the view that draws it. */
    public int         startPixel;
    public int         endPixel;
    public float       secondsPerPixel;

    public PlaybackFile(long startTime, long endTime, long duration, float type) {
        this(startTime, endTime, duration, type, new ArrayList<Long>());
    }

    public PlaybackFile(long startTime, long endTime, long duration, float type, List<Long> splitTimes) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.type = type;
        this.thumbGroupTimes = splitTimes;
    }

    /**
     * Time scale of a recording from its name: "_TL<n>" marks a time lapse file of n seconds per
     * second, any other file plays in real time.
     */
    public static float parseType(String name) {
        if (name == null) {
            return 1.0f;
        }
        Matcher m = TIME_LAPSE.matcher(FileUtils.getNameWithoutExtension(name).toUpperCase());
        if (m.find()) {
            return Float.parseFloat(m.group(1));
        }
        return 1.0f;
    }

    @Override
    public String toString() {
        return "PlaybackFile[" + startTime + "-" + endTime + " x" + type + (deleted ? " deleted" : "") + "]";
    }
}
