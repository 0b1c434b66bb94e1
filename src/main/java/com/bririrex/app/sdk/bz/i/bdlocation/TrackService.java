/*
 * Tracks the connected recorder's trip data along two paths. On connection, it loads saved
 * segments from a per-device directory and queries the device for GPS state and for its event, GPS
 * and sensor file names. It groups those files into time-ordered TrackSegment objects, matches
 * them against stored MotionTrack records and syncs them. Finished segments go to
 * DownloadFinishTask, which packs them into zip files. Live updates arrive through
 * onLocationUpdate, are held in curPoint, curTrack and a pending queue, and are broadcast by one
 * reused LocationUpdateTask; findPointByTime answers time lookups from a cache keyed by seconds
 * that ReadGpxTask refills.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import android.content.Context;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.paiyouq.store.ITrackStore;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.track.location.PointStore;
import com.bririrex.app.sdk.bz.track.location.TrackData;
import com.bririrex.app.sdk.bz.i.location.TrackFile;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.bz.gps.location.SensorData;
import com.bririrex.app.sdk.bz.gps.model.GpsStatus;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VStepRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;

import org.json.JSONArray;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the connected device's track segments and the live location state. init creates every
 * collection, so it must run before any other method.
 */
public class TrackService extends BaseManager implements DeviceConnectionListener {
    /**
     * Created in init; loads segments from disk, parses and downloads files, and is added as a
     * device-control listener in start.
     */
    public TrackDownMgr downloader;

    /** 设置轨迹分割时间, 默认15分钟 */
    public static int trackSplitTime = 60 * 15;
    /**
     * Cleared at the start of loadTrackFiles and on disconnect; set only after loading and all
     * device queries have finished.
     */
    public boolean recording = false;
    /**
     * Shared between connection tasks and callers; the code below locks on this list object around
     * every change to it.
     */
    public ArrayList<TrackSegment> tracks;
    public TrackData trackData;

    /** 每隔多少个定位点广播并保存一次位置 */
    public static int saveInterval = 3;

    /**
     * Filled by ReadGpxTask, keyed by time in seconds; meaningful only for times from cacheStart
     * to cacheEnd, also in seconds, both ends included.
     */
    HashMap<Long, LocationSnapshot> pointCache;
    long cacheStart, cacheEnd;

    /**
     * curPoint is the latest point received; lastPoint is the last one broadcast, used to skip
     * repeats and as the fallback in getCurPoint.
     */
    private LocationSnapshot curPoint, lastPoint;
    private SensorData curTrack, lastTrack;
    /**
     * Lets only one processTrack call pack a segment at a time.
     */
    private Object lock;
    private PointStore pointStore;

    public TrackService(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // 设置轨迹分割时间, 默认15分钟
        trackSplitTime = (Integer) Prefs.get("track_split_time_tagint", trackSplitTime);

        // Every collection is rebuilt here, so a second init call drops loaded segments, cached
        // points and queued data.
        lock = new Object();
        tracks = new ArrayList<TrackSegment>();
        trackData = new TrackData();
        pointCache = new HashMap<Long, LocationSnapshot>();
        pendingPoints = new LinkedList<TrackPointData>();
        downloader = new TrackDownMgr(context, this);
        pointStore = new PointStore();
        // Registering only after the collections exist keeps a connect or disconnect callback from
        // finding them null.
        SdkManager.getInstance().settingsManager.addConnectionListener(this);
    }

    @Override
    public void start() {
        // 网络切换到记录仪时开始下载轨迹
        SdkManager.getInstance().taskManager.deviceCtrl.addListener(downloader);
    }

    @Override
    public void destroy() {
        downloader.unregisterListener();
        pointStore.release();
        SdkManager.getInstance().settingsManager.removeConnectionListener(this);
    }

    /**
     * 设置轨迹分割时间,以秒为单位
     */
    public void setSplitTime(int time) {
        // The field is static, so the new value applies across instances. It is persisted under
        // the key init reads and reaches the device on the next sendSplitTime.
        trackSplitTime = time;
        Prefs.put("track_split_time_tagint", trackSplitTime);
    }

    /* 加载设备轨迹之前返回空 */
    public String getTrackDir() {
        return trackDir;
    }

    public PointStore getPointStore() {
        return pointStore;
    }

    /** 记录仪的GPS状态，查询后更新 */
    public GpsStatus gpsInfo = new GpsStatus();

    /**
     * Only a JSON reply updates gpsInfo and posts it; count falls back to -1 when absent. A fresh
     * GpsStatus is swapped in, so a reader of gpsInfo sees either the old status or the new one,
     * never a mix. The result is true when errorCode is 0.
     */
    public boolean queryGpsState(DeviceInfo device) {
        BaseResponse rsp = CommandSender.send(device, CommandType.GPS_STATE_QUERY, null);
        if (rsp instanceof JsonResponse) {
            GpsStatus status = new GpsStatus();
            status.located = ((JsonResponse) rsp).json.optInt("state") == 1;
            status.count = ((JsonResponse) rsp).json.optInt("count", -1);
            gpsInfo = status;
            notifyMessage(720897, status);
        }
        return rsp.errorCode == 0;
    }

    /**
     * Sends the static split time, in seconds, to the current device; returns true when errorCode
     * is 0.
     */
    public boolean sendSplitTime() {
        return CommandSender.send(SdkManager.getInstance().settingsManager.getCurrentDevice(),
                CommandType.GPS_SET_TrackDivideTime, trackSplitTime).errorCode == 0;
    }

    /**
     * 查询记录仪的轨迹文件列表：先按事件点文件建立轨迹片段，
     * 再把GPS和传感器文件加入片段并开始下载
     */
    public void queryTrackFiles() {
        DeviceInfo device = SdkManager.getInstance().settingsManager.getCurrentDevice();
        BaseResponse tracks = CommandSender.send(device, CommandType.TRACK_FILES_QUERY, null);
        // The GPS reply supplies both the git and gpx lists, and the sensor reply supplies both
        // gst and gsx. All three queries finish before any parsing starts.
        BaseResponse gps = CommandSender.send(device, CommandType.GPS_FILE_TAR_QUERY, null);
        BaseResponse sensor = CommandSender.send(device, CommandType.GSENSOR_FILE_TAR_QUERY, null);
        addTrackFiles(device, fileNames(tracks, "files"));
        updateTrackList2(device, fileNames(gps, "git"), fileNames(gps, "gpx"), fileNames(sensor, "gst"),
                fileNames(sensor, "gsx"));
    }

    /** 回复中名为 key 的文件名列表，没有时为null */
    private static ArrayList<String> fileNames(BaseResponse rsp, String key) {
        // A failed or non-JSON reply yields null, and both addTrackFiles and parseTrackFiles skip
        // a null list, so an error leaves existing segments untouched. An empty array gives an
        // empty list.
        if (!(rsp instanceof JsonResponse) || rsp.errorCode != 0) {
            return null;
        }
        JSONArray names = ((JsonResponse) rsp).json.optJSONArray(key);
        if (names == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < names.length(); i++) {
            // Entries are converted to strings; any that match no name pattern are skipped later.
            list.add(names.optString(i));
        }
        return list;
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo device) {
        // Resets live state: point statistics, the recording flag and the location task. Queued
        // track points are dropped by swapping in a new queue under the same monitor that
        // onLocationUpdate and flushPendingPoints use.
        pointStore.reset();
        recording = false;
        if (locationTask != null)
            locationTask.stop();
        synchronized (this) {
            pendingPoints = new LinkedList<TrackPointData>();
        }
    }

    @Override
    public void onDeviceConnected(DeviceInfo device) {
        Logger.debug("TrackService", "TrackService_connected_connected start");
        new ConnectedTask(this, "TrackService_connected_" + device.name, device).start();
    }

    /**
     * Null until the first loadTrackFiles; new segments use it as their base directory.
     */
    private String trackDir;

    /**
     * Order matters here. The directory and saved segments are set up before queryTrackFiles,
     * which needs trackDir for new segments and the loaded list to avoid duplicates. recording
     * turns true only at the end.
     */
    public void loadTrackFiles(DeviceInfo device) {
        recording = false;
        // One directory per device: the track root, then the uuid passed through
        // FileUtils.toFileName, then a trailing slash.
        trackDir = StoragePaths.trackRoot + FileUtils.toFileName(device.uuid) + "/";
        FileUtils.createDir(trackDir);
        // 加载所有轨迹片段
        List<TrackSegment> loaded = downloader.loadTracksFromDir(device, trackDir);
        synchronized (tracks) {
            tracks.clear();
            tracks.addAll(loaded);
        }
        // 创建新的轨迹GPS数据包
        trackData = new TrackData();
        queryGpsState(device);
        sendSplitTime();
        TrackManager.getDefault().syncer.syncDevice(device);
        queryTrackFiles();
        recording = true;
    }

    /**
     * Keeps every segment but gives each one new, empty lists for all four file types.
     */
    public void clearTracks() {
        synchronized (tracks) {
            for (TrackSegment s : tracks) {
                s.gitFiles = new ArrayList<>();
                s.gpxFiles = new ArrayList<>();
                s.gstFiles = new ArrayList<>();
                s.gsxFiles = new ArrayList<>();
            }
        }
    }

    public void addTrackFiles(final DeviceInfo device, ArrayList<String> gitFiles) {
        if (gitFiles == null)
            return;

        // Requires the whole name to be 14 digits, an underscore, 1 to 8 digits and the suffix;
        // only the first group, the start time, is used here.
        Pattern namePattern = Pattern.compile("([0-9]{14})_([0-9]{1,8}).txt");
        for (String name : gitFiles) {
            Matcher m = namePattern.matcher(name);
            if (!m.matches())
                continue;
            // Segments are identified by start time, so a name whose parsed time equals an
            // existing startTime adds nothing, and repeated queries do not duplicate segments.
            long time = MapUtils.parseTime(m.group(1), true);
            // 已存在不添加
            synchronized (tracks) {
                boolean contained = false;
                for (TrackSegment s : tracks) {
                    if (s.startTime == time) {
                        contained = true;
                        break;
                    }
                }
                if (!contained) {
                    // A segment built from an event file starts with duration 0 and isNew set, so
                    // updateTrackList2 calls addTrack for it rather than updateTrack.
                    TrackSegment s = new TrackSegment(trackDir, time, 0);
                    s.init();
                    s.fileName = name;
                    s.isNew = true;
                    tracks.add(s);
                }
            }
        }

        // The list is copied under the lock and downloads run outside it, so parseDownloadedTrack
        // never runs while holding tracks.
        final ArrayList<TrackSegment> copy = new ArrayList<>();
        synchronized (tracks) {
            TrackSegment.sort(tracks, false);
            copy.addAll(tracks);
        }
        for (TrackSegment s : copy) {
            if (StringUtils.isEmpty(s.fileName))
                continue;
            // A segment's text file is fetched again when it is the segment being recorded or when
            // the local copy is missing.
            if (s.isCurrent() || !new File(s.getDirPath() + s.fileName).exists()) {
                downloader.parseDownloadedTrack(s, device);
            }
        }
    }

    /**
     * Each matching name becomes a TrackFile whose duration is the second group times 1000 ms,
     * e.g. _300 gives 300,000. The file goes to the first segment whose addFile accepts it.
     * Otherwise a new segment is made, taking its time and duration from a stored record whose
     * span plus the split time contains the file's time.
     */
    private void parseTrackFiles(ArrayList<String> gitFiles, int type, String regex) {
        if (gitFiles == null || regex == null)
            return;
        Pattern namePattern = Pattern.compile(regex);
        List<MotionTrack> cloudTracks = TrackManager.getDefault().localStore.queryAll();
        for (String name : gitFiles) {
            Matcher m = namePattern.matcher(name);
            if (!m.matches())
                continue;
            long time = MapUtils.parseTime(m.group(1), true);
            long dur = Integer.parseInt(m.group(2)) * 1000;

            TrackFile tf = new TrackFile(type, name, time, dur);
            synchronized (tracks) {
                boolean added = false;
                for (TrackSegment s : tracks) {
                    if (s.addFile(tf)) {
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    boolean localOnly = true;
                    for (MotionTrack ct : cloudTracks) {
                        // Example: a record created at T with totalTime 600 s and a split time of
                        // 900 s covers T up to T+1,500,000 ms, end excluded. A file at T+1,200,000
                        // then gets start T, duration 600,000 ms, and a segment not marked new.
                        if (ct.createTime <= time
                                && time < ct.createTime + ct.totalTime * 1000L + trackSplitTime * 1000) {
                            localOnly = false;
                            time = ct.createTime;
                            dur = 1000L * ct.totalTime;
                            break;
                        }
                    }
                    TrackSegment s = new TrackSegment(trackDir, time, dur);
                    s.init();
                    s.addFile(tf);
                    s.isNew = localOnly;
                    tracks.add(s);
                }
            }
        }
    }

    public void updateTrackList2(DeviceInfo device, ArrayList<String> gitFiles, ArrayList<String> gpxFiles,
                                 ArrayList<String> gstFiles, ArrayList<String> gsxFiles) {
        ITrackStore store = TrackManager.getDefault().localStore;
        // Types 0 to 3 follow this fixed order; gpx and gsx names allow at most three duration
        // digits.
        parseTrackFiles(gitFiles, 0, "([0-9]{14})_([0-9]{1,8}).git");
        parseTrackFiles(gpxFiles, 1, "([0-9]{14})_([0-9]{1,3}).gpx");
        parseTrackFiles(gstFiles, 2, "([0-9]{14})_([0-9]{1,8}).gst");
        parseTrackFiles(gsxFiles, 3, "([0-9]{14})_([0-9]{1,3}).gsx");

        synchronized (tracks) {
            // Sorted again because the four passes may append new segments at the end.
            TrackSegment.sort(tracks, false);
        }

        // Pruning needs more than two event or sensor files, more than 20 segments and more than
        // two playback files. Each stored record for this device whose createTime matches no
        // segment startTime is then deleted.
        if ((gitFiles != null && gitFiles.size() > 2)
                || (gstFiles != null && gstFiles.size() > 2)) {
            List<PlaybackFile> files = SdkManager.getInstance().userTracker.getPlaybackList(device);
            if (tracks.size() > 20 && files.size() > 2) {
                ArrayList<MotionTrack> cloudTracks = store.queryByDevice(device.uuid);
                synchronized (tracks) {
                    for (MotionTrack ct : cloudTracks) {
                        boolean found = tracks.stream().anyMatch(c -> ct.createTime == c.startTime);
                        if (!found) {
                            store.delete(ct);
                            Logger.debug("TrackService", "updateTrackList() delete old track: " + ct);
                        }
                    }
                }
            }
        }
        // Complete segments go to notifyDownloadFinish, which drops the batch if one is already
        // running. Each segment is then synced: a new one is added once and has isNew cleared so
        // later passes update it. Others are updated, and any that report needsSave are written to
        // the local store.
        synchronized (tracks) {
            ArrayList<TrackSegment> finished = new ArrayList<>();
            for (TrackSegment s : tracks) {
                // 只处理数据完整的轨迹
                if (s.isComplete())
                    finished.add(s);
            }
            notifyDownloadFinish(device, finished);
            for (TrackSegment track : tracks) {
                if (track.isNew) {
                    track.isNew = false;
                    TrackManager.getDefault().syncer.addTrack(track, device);
                } else {
                    TrackManager.getDefault().syncer.updateTrack(device, track, null);
                }
                if (track.needsSave()) {
                    TrackManager.getDefault().localStore.saveSegment(device.uuid, track);
                }
            }
        }
        // Downloading starts only after every segment and file from this query has been
        // registered.
        downloader.cleanAndDownload(device);
    }

    /**
     * Set by notifyDownloadFinish and cleared by DownloadFinishTask's cleanup; while it is true,
     * new batches are discarded, not queued.
     */
    boolean downloadRunning;

    private void notifyDownloadFinish(final DeviceInfo device, final List<TrackSegment> entries) {
        if (downloadRunning)
            return;
        if (entries == null || entries.isEmpty())
            return;
        downloadRunning = true;
        new DownloadFinishTask(this, "doSometingOnTrackDownloadFinish", entries, device).start();
    }

    /**
     * Skips the segment being recorded, incomplete segments and segments without a stored record.
     * A record not yet done is marked done first; if it lasted 30 s or less it is deleted, not
     * packed (30 is deleted, 31 kept). Packing happens only when no resource path is stored and
     * uploading is allowed.
     */
    public void processTrack(TrackSegment track, DeviceInfo device) {
        if (track.isCurrent() || !track.isComplete())
            return;
        MotionTrack mt = TrackManager.getDefault().localStore.queryByCreateTime(device.uuid, track.startTime);
        if (mt == null)
            return;
        if (!mt.isDone) {
            TrackManager.getDefault().localStore.updateDone(mt.id, true);
            if (mt.totalTime <= 30) {
                TrackManager.getDefault().localStore.delete(mt);
                return;
            }
        }
        if (StringUtils.isEmpty(mt.resourcePath) && SdkManager.getInstance().fileManager.canUpload()) {
            synchronized (lock) {
                String resourcePath = packTrackData(device, track, mt);
                if (resourcePath != null) {
                    TrackManager.getDefault().localStore.updateResourcePath(mt.id, resourcePath);
                }
            }
        }
    }

    private String packTrackData(DeviceInfo device, TrackSegment track, MotionTrack mt) {
        FileWriter fw = null;
        try {
            // 将轨迹信息追加到轨迹文本文件末尾
            File gitFile = new File(track.getDirPath() + track.fileName);
            if (gitFile.exists()) {
                String str = TrackManager.getDefault().remoteStore.omapper.writeValueAsString(mt);
                fw = new FileWriter(gitFile, true);
                // Appending keeps the existing track lines and places the marker and the record
                // JSON after them.
                fw.append("$END" + TrackDownMgr.lineSeparator);
                fw.append(str);
            }
        } catch (Exception e) {
            Logger.error("TrackService", e);
        } finally {
            IoUtils.closeQuietly(fw);
        }

        File[] files = new File(track.getDirPath()).listFiles();
        if (files == null || files.length == 0)
            return null;
        List<File> flist = new ArrayList<>();
        File[] fs2 = new File(track.getDirPath()).listFiles();
        if (fs2 != null) {
            for (File file : fs2) {
                flist.add(file);
            }
        }
        String dir = StoragePaths.getDeviceDir(device, 2);
        FileUtils.createDir(dir);
        String name = track.name + "@" + device.name + ".zip";
        File f = new File(dir + name);
        CommonUtil.zipFiles(flist, f, track.name);
        Logger.debug("TrackService", "doPackData " + f.exists() + " " + f.getAbsolutePath());
        return f.exists() ? f.getAbsolutePath() : null;
    }

    /**
     * Guarded by this object's monitor; onLocationUpdate fills it, flushPendingPoints drains it
     * and disconnect replaces it.
     */
    private LinkedList<TrackPointData> pendingPoints;
    private VStepRunnable locationTask;

    /**
     * Any argument may be null, and only non-null ones count; a point counts only when valid. An
     * invalid point still becomes curPoint but never enters pointStore. When anything counted, the
     * location task is started again.
     */
    public void onLocationUpdate(SensorData ts, LocationSnapshot p, TrackPointData tp) {
        int count = 0;
        if (ts != null) {
            count++;
            curTrack = ts;
        }
        if (p != null) {
            curPoint = p;
            if (curPoint.isValid) {
                count++;
                pointStore.addLocation(curPoint);
            }
        }
        if (tp != null) {
            count++;
            synchronized (this) {
                pendingPoints.add(tp);
            }
            pointStore.addPointData(tp);
        }
        if (count > 0) {
            scheduleLocationUpdate();
        }
    }

    public void scheduleLocationUpdate() {
        // One task is created lazily on the shared pool and reused for every later update.
        if (locationTask == null) {
            locationTask = new LocationUpdateTask(this, "TrackService.updateCurLocation");
            locationTask.setExecutor(VThreadPool.getInstance().getPool());
        }
        locationTask.start();
    }

    /**
     * Broadcasts curTrack only when it is valid and a different object from the last one sent;
     * identity, not equality, decides.
     */
    final void sendTrackChange() {
        if (curTrack != null && curTrack.valid) {
            if (curTrack != lastTrack) {
                lastTrack = curTrack;
                notifyMessage(721156, curTrack);
            }
        }
    }

    /**
     * Uses the same identity check. A new valid point is copied onto the device's location and
     * position and broadcast. When the stored point count is a multiple of saveInterval, e.g. 3,
     * 6, 9, the store is also broadcast and the location saved.
     */
    void sendCurPoint(DeviceManager dm, DeviceInfo device) {
        if (curPoint != null && curPoint.isValid) {
            if (lastPoint != curPoint) {
                lastPoint = curPoint;
                device.location = curPoint.getLocation();
                device.position = curPoint.getPosition();
                notifyMessage(720898, curPoint);
                if ((pointStore.getCount() % saveInterval) == 0) {
                    notifyMessage(721154, pointStore);
                    dm.deviceDao.updateLocation(device.uuid, device.location);
                }
            }
        }

    }

    /**
     * Drains in arrival order under the monitor, so points added meanwhile wait until the loop
     * ends.
     */
    final void flushPendingPoints() {
        synchronized (this) {
            while (!pendingPoints.isEmpty()) {
                notifyMessage(721157, pendingPoints.removeFirst());
            }
        }
    }

    /**
     * Falls back to the last broadcast point when the latest is missing or invalid; null before
     * any valid point has been sent.
     */
    public LocationSnapshot getCurPoint() {
        return curPoint != null && curPoint.isValid ? curPoint : lastPoint;
    }

    /**
     * Takes seconds. Other values become milliseconds, e.g. 1,600,000,000 becomes
     * 1,600,000,000,000, and match the first segment whose startTime to startTime+duration range
     * includes them, ends included. For the segment being recorded, flags and, while mileage is 0,
     * mileage and speeds are filled in from the live data before it is returned.
     */
    public TrackSegment findTrackByTime(long time) {
        // 时间不小于 Integer.MAX_VALUE 时查找当前正在记录的轨迹
        boolean cur = time >= Integer.MAX_VALUE;
        time *= 1000;
        synchronized (tracks) {
            for (TrackSegment s : tracks) {
                if (cur) {
                    if (s.isCurrent()) {
                        // Flags are raised from the last broadcast sensor data and point; an
                        // accuracy of exactly 10000 does not count as a location.
                        if (s.trackFlag != 1 && lastTrack != null && lastTrack.valid)
                            s.trackFlag = 1;
                        if (!s.hasLocation && lastPoint != null && lastPoint.accuracy != 10000)
                            s.hasLocation = true;
                        if (s.mileage == 0 && pointStore != null) {
                            pointStore.calculate();
                            s.mileage = (int) pointStore.mileage;
                            s.avgSpeed = (int) pointStore.avgSpeed;
                            s.maxSpeed = (int) pointStore.maxSpeed;
                        }
                        return s;
                    }
                } else {
                    if (s.startTime <= time && time <= s.startTime + s.duration)
                        return s;
                }
            }
        }
        return null;
    }

    /**
     * True while a ReadGpxTask runs; every lookup returns null until its cleanup.
     */
    boolean gpxLoading = false;

    /** @param time 秒 */
    public LocationSnapshot findPointByTime(long time) {
        if (gpxLoading)
            return null;
        if (time < cacheStart || cacheEnd < time) {
            gpxLoading = true;
            new ReadGpxTask(this, "findPointByTime_read_gpxfile", time).start();
            return null;
        }
        return pointCache.get(time);
    }

    /**
     * Reports -1 unless the device is connected. It then reads the count from loginManager's
     * gpsInfo, and any exception keeps the -1 text.
     */
    public static String getGpsStatus(DeviceInfo di) {
        String sat = "gps: -1";
        if (di != null && di.isConnected) {
            try {
                sat = "gps: "
                        + SdkManager.getInstance().loginManager.gpsInfo.count;
            } catch (Exception e) {
            }
        }
        return sat;
    }
}
