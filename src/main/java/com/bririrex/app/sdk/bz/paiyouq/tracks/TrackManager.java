/*
 * Process-wide hub for driving tracks. It owns the local, point and cloud stores, caches cloud
 * totals, month info and recent frags, and builds Resfrag view objects with their photos. The
 * events registered in init start background tasks that read and write these shared fields. 65537
 * refreshes totals, 131841 prunes pending deletions and runs an upload pass, and 655361 queries
 * base tracks. init must run first because it creates the stores, and onStart must run before any
 * frag is built. onStop drops invalid tracks and unreferenced thumbnails.
 */
package com.bririrex.app.sdk.bz.paiyouq.tracks;

import android.content.Context;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.media.db.ImageContract;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackMonthInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackTotalInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.paiyouq.store.ICloudStore;
import com.bririrex.app.sdk.bz.paiyouq.store.ITrackPointStore;
import com.bririrex.app.sdk.bz.paiyouq.store.ITrackStore;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrackManager extends BaseManager implements DeviceConnectionListener, EventListener {

    /**
     * Double-checked lazy singleton. volatile makes the fully built instance visible across
     * threads. The context passed after creation is ignored.
     */
    private static volatile TrackManager instance;

    public ITrackStore                   localStore;
    public ICloudStore remoteStore;
    public ITrackPointStore              pointStore;
    public TrackTotalInfo                totalInfo;
    public TrackMonthInfo                monthInfo;
    /**
     * Cached first page of cloud frags, used as a fallback when the local store has no tracks. It
     * becomes null if the last query threw.
     */
    public List<Resfrag>                 recentFrags;
    /**
     * Cloud frags waiting for deletion. TrackPruneTask removes each one the cloud accepts and
     * locks this list while it does so.
     */
    public List<Resfrag>                 pendingFrags;
    public ImageContract                locationService;
    public TrackSyncer syncer;

    /**
     * Set by uploadLocations and cleared when LocationUploadTask ends, so a call made while a pass
     * runs returns without starting another.
     */
    boolean                              isUploading = false;

    private TrackManager(Context context) {
        super(context);
    }

    public static TrackManager getDefault() {
        return getInstance(SdkManager.getInstance().context);
    }

    public static TrackManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (TrackManager.class) {
                if (instance == null) {
                    instance = new TrackManager(mContext);
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        totalInfo = new TrackTotalInfo();
        monthInfo = TrackMonthInfo.bulid();
        recentFrags = new ArrayList<Resfrag>();
        localStore = new ITrackStore(context);
        pointStore = new ITrackPointStore(context);
        remoteStore = new ICloudStore();
        syncer =  new TrackSyncer(this, localStore, pointStore);
        SdkManager.getInstance().taskManager.register(131841, this);
        SdkManager.getInstance().userManager.register(655361, this);
        MessageCenter.getInstance().register(65537, this);
    }

    @Override
    public void onStart() {
        // toFrag dereferences locationService, so frags can only be built after onStart has
        // run.
        locationService = SdkManager.getInstance().configManager.photoDao;
        SdkManager.getInstance().settingsManager.addConnectionListener(this);
    }

    @Override
    public void onStop() {
        localStore.clearInvalidTracks();
        cleanThumbs();
    }

    // Deletes thumbnails whose key is no longer referenced by any stored track
    private void cleanThumbs() {
        // For a file dir/abc_thumb.JPG the key is dir/abc, which is looked up in the thumb_url
        // column. Keys containing .nomedia are never deleted.
        List<File> thumbs = StoragePaths.getThumbFiles(true);
        for (File th : thumbs) {
            String key =
                    th.getParentFile().getName() + "/"
                            + th.getName().replace("_thumb.JPG", "");
            if (!key.contains(".nomedia") && !localStore.hasValue(key, "thumb_url")) {
                th.delete();
            }
        }
    }

    public void onResfragUpdate(Resfrag ff, boolean isNew) {
    }

    /**
     * Returns 0 for normal handling. Returns 1 when a synchronous cloud delete is refused for a
     * track with no local row. Returns -1 when a cloud-only track's delete is handed to
     * TrackDeleteTask from the main thread; that outcome arrives later as message 1052673.
     */
    public int deleteTrack(Resfrag f) {
        int status = 0;
        if (f != null) {
            // The local row is only marked deleted. An id of -1 means a cloud-only track with no
            // local row, as set by queryFrags.
            if (f.track.id > -1) {
                localStore.markDeleted(f.track.id, true);
            }
            if (f.track.remoteSvrId > -1) {
                // Off the main thread the cloud call is made in place. On the main thread it moves
                // to TrackDeleteTask.
                if (!TaskExecutor.isMainThread()) {
                    boolean isAccepted = remoteStore.deleteTrack(f.track.remoteSvrId);
                    if (isAccepted) {
                        // Setting the remote id to -1 detaches the local row from the deleted
                        // cloud track.
                        localStore.updateRemoteId(f.track.id, -1);
                        totalInfo = remoteStore.queryTotalInfo();
                        monthInfo = remoteStore.queryMonthInfo();
                    } else {
                        if (f.track.id <= -1) {
                            status = 1;
                        }
                    }
                } else {
                    new TrackDeleteTask(this, "do_delete_svr_motionTrack", f)
                            .start();
                    if (f.track.id <= -1) {
                        status = -1;
                    }
                }
            }
        }
        return status;
    }

    /**
     * Collects a track or takes it out of the collection; the mark is kept on the phone by the
     * track's creation time and read back into every frag built from the track.
     */
    public void setEnshrine(Resfrag f, boolean enshrine) {
        f.enshrineByMe = enshrine;
        Prefs.put("track_enshrine_" + f.track.createTime, enshrine);
    }

    public int getLocalCount() {
        return localStore.getCount();
    }

    public List<Resfrag> getEmptyFrags() {
        List<Resfrag> frags = new ArrayList<Resfrag>();
        return frags;
    }

    public List<Resfrag> getLocalFrags() {
        return toFrags(localStore.queryLocalTracks());
    }

    public List<Resfrag> getSvrFrags() {
        return toFrags(localStore.querySvrTracks());
    }

    /**
     * Falls back to a copy of recentFrags only for a logged-on user, so callers can change the
     * list without touching the cache. Otherwise the result is an empty list, never null.
     */
    public List<Resfrag> getFragsOrCached() {
        List<Resfrag> frags = getLocalFrags();
        if (frags == null || frags.size() == 0) {
            boolean isLogin = SdkManager.getInstance().userManager.isLogon();
            if(isLogin && recentFrags != null){
                frags = new ArrayList<Resfrag>(recentFrags);
            }else{
                frags = new ArrayList<Resfrag>();
            }
        }
        return frags;
    }

    public Resfrag getLatestFrag() {
        MotionTrack track = localStore.queryLatestTrack();
        Resfrag latest = null;
        latest = toFrag(track);
        return latest;
    }

    /**
     * The first cached frag stands in when the local store has no latest track and the user is
     * logged on. The result can still be null.
     */
    public Resfrag getLatestOrCached() {
        Resfrag fa = getLatestFrag();
        if (fa == null) {
            if (recentFrags != null && recentFrags.size() > 0) {
                boolean isLogin = SdkManager.getInstance().userManager.isLogon();
                if(isLogin){
                    fa = recentFrags.get(0);
                }
            }
        }
        return fa;
    }

    /**
     * Each cloud track is moved to cloud identity: a track with id 42 ends up with remoteSvrId 42
     * and id -1. Returns an empty list when the cloud returns null, and null on any exception.
     */
    public List<Resfrag> queryFrags(long lastUpdate, int limit) {
        List<Resfrag> frags = null;
        try {
            frags = new ArrayList<Resfrag>();
            List<MotionTrack> tracks = remoteStore.queryTracks(lastUpdate,limit);
            if (tracks == null) {
                return frags;
            }
            for (MotionTrack t : tracks) {
                Resfrag fa = new Resfrag();
                fa.track = t;
                fa.track.remoteSvrId = fa.track.id;
                fa.track.id = -1;
                fa.commitDate = t.createTime;
                fa.user = SdkManager.getInstance().userManager.getCurrentUser();
                frags.add(fa);
            }
        } catch (Exception e) {
            frags = null;
        }
        return frags;
    }

    private List<Resfrag> toFrags(List<MotionTrack> tracks) {
        List<Resfrag> ffs = new ArrayList<Resfrag>();
        for (MotionTrack t : tracks) {
            ffs.add(toFrag(t));
        }
        return ffs;
    }

    private Resfrag toFrag(MotionTrack t) {
        if (t == null) {
            return null;
        }
        Resfrag fa = new Resfrag();
        fa.commitDate = t.createTime;
        fa.resobjs = new ArrayList<ResObj>();
        fa.user = SdkManager.getInstance().userManager.getCurrentUser();
        fa.track = t;
        // A drive not yet on the cloud has its points from the phone; a synced one asks the cloud.
        if (t.remoteSvrId <= -1) {
            t.trackPointDatas = pointStore.queryPoints(t.id);
        }
        fa.enshrineByMe = (Boolean) Prefs.get("track_enshrine_" + t.createTime, false);
        // Photos are matched by a time window, from the first GPS fix (or createTime) to the last
        // fix (or createTime plus totalTime times 1000). For example, createTime 1000000 with
        // totalTime 60 gives an end of 1060000.
        long beg =
                t.gpsFirst == null ? t.createTime : t.gpsFirst.time;
        long end =
                t.gpsLast == null ? (t.createTime + t.totalTime * 1000L)
                        : t.gpsLast.time;

        // Only photos from the device keyed by the track's devBssid are matched.
        List<PhotoItem>  map = locationService.getFilesInRange(EventRecord.getDeviceKey(t.devBssid), beg, end);
        if (map.isEmpty()) {
            return fa;
        }
        for (PhotoItem o : map) {
            fa.resobjs.add(ResObj.copyFromBaseFile(o));
        }
        return fa;
    }

    @Override
    public void onDeviceConnected(DeviceInfo device) {
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo device) {
    }

    /**
     * The prune task starts only when there are pending deletions.
     */
    public void deleteRemoteTracks() {
        if (pendingFrags != null && pendingFrags.size() > 0) {
            new TrackPruneTask(this, "do_delete_svr_motionTrack")
                    .start();
        }
    }

    public void uploadLocations() {
        if (isUploading) {
            return;
        }
        // The flag is set before the task starts, so a repeat call made in between sees it already
        // set.
        isUploading = true;
        new LocationUploadTask(this, "upload_track_point_location").start();
    }

    private void queryBaseTracks() {
        new TrackQueryTask(this, "user_logon_query_base_track_data").start();
    }

    /**
     * Does network work on the caller's thread, and the shown callers are background tasks. It
     * notifies 1052674 only for a non-empty page. A failed query leaves recentFrags null.
     */
    public void queryRecentFrags() {
        recentFrags =
                queryFrags(System.currentTimeMillis(), 10);
        if (recentFrags != null && recentFrags.size() > 0) {
            notifyMessage(1052674, null);
        }
    }

    @Override
    public boolean onEvent(int what, Object o) {
        switch (what) {
        case 65537:
            boolean isLogon = SdkManager.getInstance().userManager.isLogon();
            if (isLogon && SdkManager.getInstance().taskManager.isNetworkAvailable()) {
                new LocationTask(this, "_location").start();
            }
            break;
        case 131841:
            deleteRemoteTracks();
            uploadLocations();
            break;
        case 655361:
            queryBaseTracks();
            break;
        default:

            break;
        }
        // Returns false for every event.
        return false;
    }

    /**
     * Blocks the calling thread, polling every 100 ms until the upload callback fires. Returns the
     * uploaded info, or null when there is no thumbnail file or the upload reported an error.
     */
    UploadInfo uploadThumb(MotionTrack t) {
        if (!StringUtils.isEmpty(t.thumbUrl)
                && new File(t.thumbUrl).exists()) {
            UploadInfo info = new  UploadInfo();
            info.resType = 4;
            info.localPath = t.thumbUrl;
            info.createTime = t.createTime;
            info.duration = t.totalTime * 1000L;
            info.isAllowCompress = true;
            BlockingUploadCallback cb = new BlockingUploadCallback();
           SdkManager.getInstance().userManager.paiyouqManager.upload(info, cb);
            while (!cb.isDone()) {
                ThreadUtils.sleep(100l);
            }
            info = cb.getInfo();
            return info;
        }
        return null;
    }

    /**
     * Returns true without uploading when remoteGpsDatas is already set, so a file is uploaded
     * only once. Returns false when the local file is missing or the upload errors. A successful
     * upload records the remote path both on the track and in the local store.
     */
    final boolean uploadGpsData(MotionTrack mTrack) {
        boolean isSuccess = true;
        if (StringUtils.isEmpty(mTrack.remoteGpsDatas)) {
            if (new File(mTrack.gpsDataPath).exists()) {
                UploadInfo info = new UploadInfo();
                info.resType = 3;
                info.localPath = mTrack.gpsDataPath;
                info.createTime = mTrack.createTime;
                info.duration = mTrack.totalTime * 1000L;
                info.isAllowCompress = false;
                BlockingUploadCallback cb = new BlockingUploadCallback();
               SdkManager.getInstance().userManager.paiyouqManager.upload(info, cb);
                while (!cb.isDone()) {
                    ThreadUtils.sleep(100l);
                }
                info = cb.getInfo();
                if (info != null) {
                    mTrack.remoteGpsDatas = info.remotePath;
                    localStore.updateRemoteGpsData(mTrack.id,
                            mTrack.remoteGpsDatas);
                } else {
                    isSuccess = false;
                }
            } else {
                isSuccess = false;
            }
        }
        return isSuccess;
    }
}
