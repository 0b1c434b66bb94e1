/*
 * Describes one track file and its download state. Files order by timestamp ascending, so sort
 * lists them oldest first. equals and hashCode use type, timestamp and size, ignoring name and the
 * download fields.
 */
package com.bririrex.app.sdk.bz.i.location;

import java.util.Collections;
import java.util.List;

/**
 * 单个轨迹文件
 */
public class TrackFile implements Comparable{

    public final int type;
    public String name;
    public long timestamp;
    public long size;
    /** 文件下载次数 */
    public int downCount;
    /** 是否下载成功 */
    public boolean downloaded;

    public TrackFile(int type, String name, long timestamp, long size) {
        this.type = type;
        this.name = name;
        this.timestamp = timestamp;
        this.size = size;
    }

    public int compareByTime(TrackFile track) {
        if(timestamp > track.timestamp) {
            return 1;
        }else if(timestamp < track.timestamp) {
            return -1;
        }else {
            return 0;
        }
    }

    public static void sort(List<TrackFile> files) {
        // Sorts in place through compareTo; files with equal timestamps keep their order, since
        // Collections.sort is stable.
        Collections.sort(files);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        TrackFile trackFile = (TrackFile)o;

        if (type != trackFile.type)
            return false;
        if (timestamp != trackFile.timestamp)
            return false;
        if (size != trackFile.size)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = type;
        // Folds the 64-bit timestamp into an int by XOR of its two halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int)(timestamp ^ (timestamp >>> 32));
        result = 31 * result + (int)(size ^ (size >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "TrackFile{" + "type=" + type + ", name='" + name + '\'' + ", downNum=" + downCount +  ", isDownladOK=" + downloaded + '}';
    }

    @Override
    public int compareTo(Object o) {
        // With the raw Comparable type, a non-TrackFile argument throws ClassCastException here.
        return compareByTime((TrackFile)o);
    }
}
