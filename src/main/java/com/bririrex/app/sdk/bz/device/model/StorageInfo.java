package com.bririrex.app.sdk.bz.device.model;

import com.bririrex.app.sdk.bz.playback.model.PlaybackFileInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The camera's SD card as the camera reports it: sizes in bytes, its formatting state and, for
 * a smart card, its health counters.
 */
public class StorageInfo {
    /** Below this share of free space the card counts as full. */
    static final double FULL_RATIO = 0.05;

    public long totalSize;
    public long freeSize;
    public long pictureSize;
    public long videoSize;
    public boolean formatting;
    public boolean isFormatted;
    public boolean needFormat;
    public boolean busy;
    public boolean isRemote;
    public boolean isSmartCard;
    public int goodCount;
    public int badCount;
    public int totalHours;
    public int badHours;
    public int recordHours;

    public boolean isValid() {
        return totalSize > 0;
    }

    public boolean isFull() {
        return isValid() && freeSize < totalSize * FULL_RATIO;
    }

    public boolean needsWarning() {
        return needFormat || isFull();
    }

    public long getUsedSpace() {
        return totalSize - freeSize;
    }

    public long getPictureSize() {
        return pictureSize;
    }

    public long getVideoSize() {
        return videoSize;
    }

    /** Pictures, videos and free space, the slices with a size. */
    public List<ShowInfo> getPieInfos() {
        List<ShowInfo> infos = new ArrayList<ShowInfo>();
        if (pictureSize > 0) {
            infos.add(new ShowInfo("picture", pictureSize, true, false));
        }
        if (videoSize > 0) {
            infos.add(new ShowInfo("video", videoSize, false, false));
        }
        if (freeSize > 0) {
            infos.add(new ShowInfo("free", freeSize, false, true));
        }
        return infos;
    }

    /**
     * One slice a day ("yyyy-MM-dd") from the recordings the app knows of: the seconds recorded
     * that day, for cameras that give no storage report of their own.
     */
    public List<ShowInfo> buildPieInfos(List<PlaybackFileInfo> files) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Map<String, ShowInfo> days = new LinkedHashMap<String, ShowInfo>();
        for (PlaybackFileInfo file : files) {
            String day = format.format(new Date(file.startTime * 1000));
            ShowInfo info = days.get(day);
            if (info == null) {
                info = new ShowInfo(day, 0, false, false);
                info.date = day;
                days.put(day, info);
            }
            info.size += Math.max(0, file.endTime - file.startTime);
        }
        return new ArrayList<ShowInfo>(days.values());
    }
}
