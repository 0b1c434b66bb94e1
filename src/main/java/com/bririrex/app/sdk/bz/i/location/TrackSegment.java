/*
 * Tracks one recorded segment from a recorder: which remote GPS and sensor files fall inside its
 * time window, which of them are already on disk, and how much GPS data has been merged. Callers
 * feed remote files through addFile, then fetch them one at a time from nextDownloadFile until it
 * returns null, then call onFilesDownloaded to collect the local GPS files that are not yet
 * merged. Merge progress (seconds, event count, line count) is stored in the merged file's own
 * name. That lets restore rebuild it from the folder after a restart, and most readers call
 * restore first.
 */
package com.bririrex.app.sdk.bz.i.location;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.bdlocation.TrackService;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.map.coord.MapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 记录仪的一段轨迹，本地保存在轨迹目录下名为 "开始时间_时长秒" 的文件夹中。
 * 记录仪按时间段提供四类文件（名称均为 "开始时间_时长秒.扩展名"）：
 * .git 为GPS数据包（tar，内含同名 .gps 文本），.gpx 为GPS文本，
 * .gst 为传感器数据包（tar，内含同名 .gsd 文本），.gsx 为传感器文本；
 * 另有该段轨迹的事件点文件 fileName（.txt）。
 * 下载的GPS数据经过滤后合并到文件夹内的 GPS_开始时间_时长_事件数_行数.txt。
 */
public class TrackSegment {
    public static final String GPS_DATA_SUFFIX = ".gps";
    public static final String SENSOR_DATA_SUFFIX = ".gsd";

    /**
     * Parent directory path. getDirPath appends name and a slash directly, so dir must already end
     * with a separator.
     */
    public String dir;
    /** 轨迹文件夹名 */
    public String name;
    /**
     * Segment start in ms; it also forms the time part of name and of new merged GPS file names
     * through MapUtils.formatTime.
     */
    public long startTime;
    /** 已合并的GPS数据时长，毫秒 */
    public long duration;
    /** 轨迹总时长，毫秒 */
    public long totalTime;
    /** 事件点文件名 */
    public String fileName;
    public boolean isNew;
    /**
     * Remote files by type, with the list index matching filesOfType (0 to 3) and the order
     * nextDownloadFile walks. Each list is re-sorted with TrackFile.sort after every add.
     */
    public ArrayList<TrackFile> gitFiles = new ArrayList<TrackFile>();
    public ArrayList<TrackFile> gpxFiles = new ArrayList<TrackFile>();
    public ArrayList<TrackFile> gstFiles = new ArrayList<TrackFile>();
    public ArrayList<TrackFile> gsxFiles = new ArrayList<TrackFile>();
    /** 合并后的GPS文件名 */
    public String gpsFileName;
    /**
     * Read back from the merged file name by restore and written into new names by
     * getNewGpsFileName.
     */
    public int gpsLineNum;
    public int eventNum;
    public int sensorStatus = MotionTrack.SENSOR_STATUS_UNKNOWN;
    /** 最高速度，米/小时 */
    public int peakSpeed;
    public boolean hasGsa;
    public LocationSnapshot firstLocation;
    public LocationSnapshot lastLocation;
    /** 1：有传感器数据 */
    public int trackFlag;
    public boolean hasLocation;
    /** 里程（米）、平均速度和最高速度（米/小时） */
    public int mileage;
    public int avgSpeed;
    public int maxSpeed;
    /** 最近一次保存时的 duration，与 duration 不同时需要保存 */
    public long savedDuration = -1;
    /**
     * Replaced with a new list on each onFilesDownloaded call, so a list taken earlier from
     * getNeedFilterFiles keeps its old contents.
     */
    private ArrayList<TrackFile> needFilterFiles = new ArrayList<TrackFile>();

    public TrackSegment(String dir) {
        this.dir = dir;
    }

    public TrackSegment(String dir, long startTime, long totalTime) {
        this.dir = dir;
        this.startTime = startTime;
        this.totalTime = totalTime;
        // Whole seconds of totalTime; for example, 125400 ms gives the suffix _125. name is fixed
        // here even though addFile may later grow totalTime.
        this.name = MapUtils.formatTime(startTime, true) + "_" + totalTime / 1000;
    }

    /**
     * 创建轨迹文件夹，并从文件夹内已合并的GPS文件恢复合并进度
     */
    public void init() {
        // mkdirs returns false when the folder already exists; the result is ignored, and restore
        // then scans the folder either way.
        new File(getDirPath()).mkdirs();
        restore();
    }

    private void restore() {
        // Once a merged file name is known it is kept, so repeated calls from getters do no
        // further disk work.
        if (gpsFileName != null) {
            return;
        }
        File[] files = new File(getDirPath()).listFiles();
        // listFiles gives null when the folder is missing or unreadable; nothing is restored in
        // that case.
        if (files == null) {
            return;
        }
        // Group 1 is the 14-digit start time, group 2 the merged seconds, and the optional group 3
        // holds the event count (4) and line count (5). For example, GPS_ followed by 14 digits
        // and _300_2_150.txt gives duration 300000, eventNum 2 and gpsLineNum 150.
        Pattern p = Pattern.compile("GPS_([0-9]{14})_([0-9]{1,8})(_([0-9]{1,8})_([0-9]{1,8}))?.txt");
        for (File f : files) {
            Matcher m = p.matcher(f.getName());
            if (m.matches()) {
                gpsFileName = f.getName();
                duration = Long.parseLong(m.group(2)) * 1000L;
                if (m.group(3) != null) {
                    eventNum = Integer.parseInt(m.group(4));
                    gpsLineNum = Integer.parseInt(m.group(5));
                }
                // Restored progress counts as already saved, so needsSave is false right after a
                // restore.
                savedDuration = duration;
                // Only the first matching name is used, and File.listFiles does not define the
                // order.
                break;
            }
        }
    }

    public String getDirPath() {
        return dir + name + "/";
    }

    public String getGpsFilePath() {
        restore();
        // With nothing restored, the path is built from the current progress, and that file may
        // not exist yet.
        return getDirPath() + (gpsFileName == null ? getNewGpsFileName() : gpsFileName);
    }

    public String getNewGpsFileName() {
        // Integer division drops partial seconds: a duration of 300500 ms is written as 300.
        return "GPS_" + MapUtils.formatTime(startTime, true) + "_" + duration / 1000 + "_" + eventNum + "_" + gpsLineNum + ".txt";
    }

    /**
     * 文件开始时间在本段轨迹的时间范围内（含分割时间）时加入对应类型的列表，并延长总时长
     */
    public boolean addFile(TrackFile file) {
        // The window runs from startTime to the later of totalTime and duration, plus
        // trackSplitTime seconds. For example, totalTime 600000 and a split of 60 give an end of
        // startTime + 660000, so a file starting at startTime + 650000 is accepted and extends the
        // segment.
        long end = startTime + Math.max(totalTime, duration) + TrackService.trackSplitTime * 1000L;
        if (file.timestamp < startTime || file.timestamp >= end) {
            return false;
        }
        List<TrackFile> list = filesOfType(file.type);
        // A duplicate by TrackFile.equals is not stored again but still counts as accepted. An
        // unknown type has no list and only affects totalTime.
        if (list != null && !list.contains(file)) {
            list.add(file);
            TrackFile.sort(list);
        }
        // size is used as the file's time span in the same unit as timestamp; totalTime only ever
        // grows.
        totalTime = Math.max(totalTime, file.timestamp + file.size - startTime);
        return true;
    }

    private List<TrackFile> filesOfType(int type) {
        switch (type) {
            case 0:
                return gitFiles;
            case 1:
                return gpxFiles;
            case 2:
                return gstFiles;
            case 3:
                return gsxFiles;
            default:
                return null;
        }
    }

    /**
     * 包含该时刻（毫秒）的指定类型文件
     */
    public TrackFile[] findFiles(long time, int type) {
        List<TrackFile> found = new ArrayList<TrackFile>();
        List<TrackFile> list = filesOfType(type);
        if (list != null) {
            for (TrackFile f : list) {
                // Both ends are inclusive, so a time equal to one file's end and to the next
                // file's start returns both files.
                if (f.timestamp <= time && time <= f.timestamp + f.size) {
                    found.add(f);
                }
            }
        }
        return found.toArray(new TrackFile[found.size()]);
    }

    /**
     * 记录仪仍在记录的轨迹：当前时间距轨迹结束不超过分割时间
     */
    public boolean isCurrent() {
        // Uses the same window end as addFile, measured against the device clock.
        return System.currentTimeMillis() < startTime + Math.max(totalTime, duration) + TrackService.trackSplitTime * 1000L;
    }

    public boolean isDownloaded() {
        // Calling this has the side effect of marking files found on disk as downloaded. Files
        // that have already failed three times also count as done.
        return nextDownloadFile() == null;
    }

    /**
     * 所有文件都已下载且GPS数据已合并
     */
    public boolean isComplete() {
        restore();
        // In the shown code gpsFileName is set only when restore finds a merged file in the
        // folder.
        return isDownloaded() && gpsFileName != null;
    }

    /**
     * 本地文件（.git/.gst 解包后的数据文件，.gpx/.gsx 本身）
     */
    private String localName(TrackFile file) {
        // Type codes match filesOfType. For example, an entry "a.git" of type 0 is found locally
        // as "a.gps".
        switch (file.type) {
            case 0:
                return stripSuffix(file.name) + GPS_DATA_SUFFIX;
            case 2:
                return stripSuffix(file.name) + SENSOR_DATA_SUFFIX;
            default:
                return file.name;
        }
    }

    private static String stripSuffix(String name) {
        int dot = name.lastIndexOf('.');
        // Only the last extension is removed, and a name without a dot is returned unchanged.
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * 下一个要下载的文件：按GPS包、GPS文本、传感器包、传感器文本的顺序，
     * 本地已有的文件记为已下载，失败三次的文件跳过
     */
    public TrackFile nextDownloadFile() {
        List<List<TrackFile>> all = new ArrayList<List<TrackFile>>();
        all.add(gitFiles);
        all.add(gpxFiles);
        all.add(gstFiles);
        all.add(gsxFiles);
        for (List<TrackFile> list : all) {
            for (TrackFile f : list) {
                if (f.downloaded) {
                    continue;
                }
                // A file found on disk is marked downloaded for good, so later calls skip this
                // file check.
                if (new File(getDirPath() + localName(f)).exists()) {
                    f.downloaded = true;
                    continue;
                }
                // downCount is only read here; the same file keeps coming back until something
                // else raises its count to 3.
                if (f.downCount < 3) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * 下载结束后，找出已在本地但尚未合并（结束时间晚于已合并时长）的GPS数据文件
     */
    public void onFilesDownloaded() {
        restore();
        needFilterFiles = new ArrayList<TrackFile>();
        // Absolute end, in ms, of the GPS data already merged.
        long merged = startTime + duration;
        List<TrackFile> gps = new ArrayList<TrackFile>(gitFiles);
        gps.addAll(gpxFiles);
        for (TrackFile f : gps) {
            String local = localName(f);
            // Files ending at or before the merged end are skipped, and a file that crosses it is
            // taken whole. The new entry carries the local name, so the filter reads the unpacked
            // .gps data rather than the package.
            if (f.timestamp + f.size > merged && new File(getDirPath() + local).exists()) {
                needFilterFiles.add(new TrackFile(f.type, local, f.timestamp, f.size));
            }
        }
        TrackFile.sort(needFilterFiles);
    }

    public ArrayList<TrackFile> getNeedFilterFiles() {
        return needFilterFiles;
    }

    public boolean needsSave() {
        return savedDuration != duration;
    }

    /**
     * 合并后的GPS文件中的定位点
     */
    public List<LocationSnapshot> getLocations() {
        // No device and no output list are passed; the parsed locations come back as the return
        // value.
        return MapUtils.parseTrackFile(null, new File(getGpsFilePath()), null);
    }

    /**
     * 事件点文件和合并后的GPS文件中的事件点
     */
    public List<TrackPointData> getTrackPoints(DeviceInfo device) {
        List<TrackPointData> points = new ArrayList<TrackPointData>();
        if (fileName != null) {
            // The event file is parsed first, then the merged GPS file, with both appending to the
            // same list.
            MapUtils.parseTrackFile(device, new File(getDirPath() + fileName), points);
        }
        MapUtils.parseTrackFile(device, new File(getGpsFilePath()), points);
        return points;
    }

    public static void sort(List<TrackSegment> tracks, final boolean asc) {
        Collections.sort(tracks, new Comparator<TrackSegment>() {
            @Override
            public int compare(TrackSegment a, TrackSegment b) {
                // Long.compare avoids overflow from subtracting timestamps, and negating its
                // -1/0/1 result is safe. Collections.sort is stable, so equal start times keep
                // their order.
                int c = Long.compare(a.startTime, b.startTime);
                return asc ? c : -c;
            }
        });
    }

    @Override
    public String toString() {
        return "TrackSegment{" + name + ", startTime=" + startTime + ", duration=" + duration + ", totalTime="
                + totalTime + ", gps=" + gpsFileName + ", lines=" + gpsLineNum + ", events=" + eventNum + "}";
    }
}
