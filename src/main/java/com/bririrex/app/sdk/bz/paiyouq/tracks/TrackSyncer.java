/*
 * Turns recorder segments and their merged GPS data into rows in ITrackStore, finding each row by
 * the device uuid and the segment start time. addTrack creates the row or extends it, updateTrack
 * merges new statistics while keeping the fields the stored row already has, and syncTrack
 * computes counts, speed, elevation and score before saving the track and its points. syncDevice
 * flags tracks whose GPS file is gone so that they can be removed later.
 */
package com.bririrex.app.sdk.bz.paiyouq.tracks;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.bz.paiyouq.store.ITrackPointStore;
import com.bririrex.app.sdk.bz.paiyouq.store.ITrackStore;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.util.List;

/**
 * 把记录仪的轨迹片段同步到本地轨迹存储：新片段建行，片段变长时更新时长，
 * GPS数据合并后写入统计、GPS文件路径和事件点。
 */
public class TrackSyncer {
    static final String TAG = "TrackSyncer";
    /** 每个急加速、急刹车、急转弯扣的分数 */
    static final int SCORE_PER_EVENT = 2;

    final TrackManager manager;
    final ITrackStore localStore;
    final ITrackPointStore pointStore;

    TrackSyncer(TrackManager manager, ITrackStore localStore, ITrackPointStore pointStore) {
        this.manager = manager;
        this.localStore = localStore;
        this.pointStore = pointStore;
    }

    /**
     * 连接记录仪后：该设备尚未上传、GPS文件已不存在的轨迹标记为删除
     */
    public void syncDevice(DeviceInfo device) {
        for (MotionTrack t : localStore.queryByDevice(device.uuid)) {
            // Only tracks that were never uploaded are flagged; ITrackStore.clearInvalidTracks
            // then deletes such rows, because they have no server copy.
            if (t.remoteSvrId <= -1 && t.gpsDataPath != null && !new File(t.gpsDataPath).exists()) {
                localStore.markDeleted(t.id, true);
                Logger.debug(TAG, "syncDevice gps file gone " + t);
            }
        }
    }

    public void addTrack(TrackSegment segment, DeviceInfo device) {
        if (localStore.queryByCreateTime(device.uuid, segment.startTime) != null) {
            // A repeated segment only gets its time extended, since no statistics are passed in.
            updateTrack(device, segment, null);
            return;
        }
        MotionTrack t = new MotionTrack();
        t.createTime = segment.startTime;
        t.devBssid = device.bssid;
        t.totalTime = Math.max(segment.totalTime, segment.duration) / 1000L;
        localStore.insert(device.uuid, t);
        segment.savedDuration = segment.duration;
    }

    /**
     * 更新片段的时长；track 不为null时同时写入它的统计
     */
    public void updateTrack(DeviceInfo device, TrackSegment segment, MotionTrack track) {
        MotionTrack t = localStore.queryByCreateTime(device.uuid, segment.startTime);
        if (t == null) {
            return;
        }
        if (track != null) {
            // Copies the id, server fields, resource path, thumbnail and done flag from the stored
            // row, so the full-row write of track does not erase them.
            track.id = t.id;
            track.remoteSvrId = t.remoteSvrId;
            track.remoteGpsDatas = t.remoteGpsDatas;
            track.resourcePath = t.resourcePath;
            track.thumbUrl = t.thumbUrl;
            track.isDone = t.isDone;
            t = track;
        }
        // The stored time never shrinks; for example, stored 120 with a segment of 95500 ms (95
        // after division) stays 120.
        t.totalTime = Math.max(t.totalTime, Math.max(segment.totalTime, segment.duration) / 1000L);
        localStore.updateTrack(t);
    }

    /**
     * GPS数据合并后：统计事件次数、平均速度、平均海拔和评分，保存轨迹和事件点
     */
    public void syncTrack(MotionTrack track, TrackSegment segment, DeviceInfo device, List<TrackPointData> points) {
        track.devBssid = device.bssid;
        track.gpsDataPath = segment.getGpsFilePath();
        // The counters are reset first so that syncing the same track again does not add its
        // events twice.
        track.accelerationNum = 0;
        track.brakesNum = 0;
        track.turnNum = 0;
        track.photoNum = 0;
        for (TrackPointData d : points) {
            // Only point types 3 to 6 increase a counter; every other type is saved but not
            // counted.
            switch (d.type) {
                case 3:
                    track.photoNum++;
                    break;
                case 4:
                    track.turnNum++;
                    break;
                case 5:
                    track.accelerationNum++;
                    break;
                case 6:
                    track.brakesNum++;
                    break;
                default:
                    break;
            }
        }
        if (track.totalTime > 0) {
            // Mileage times 3600 divided by total time; for example, mileage 12000 over 3600 gives
            // 12000. A time of 0 leaves avgSpeed unchanged.
            track.avgSpeed = (int) (track.totalMileage * 3600L / track.totalTime);
        }
        String[] elevation = track.totalElevationStr.split("/");
        // "1500/3" gives 500.0. The default "0/0" fails the > 0 check and leaves averageElevation
        // unchanged, and a part that is not a number makes parseDouble throw.
        if (elevation.length == 2 && Double.parseDouble(elevation[1]) > 0) {
            track.averageElevation = Double.parseDouble(elevation[0]) / Double.parseDouble(elevation[1]);
        }
        int score = 100 - SCORE_PER_EVENT * (track.accelerationNum + track.brakesNum + track.turnNum);
        // 2 points are taken off per event; 3 events give 94, and 60 events would give -20, which
        // is clamped to 0.
        track.score = Math.max(0, score);
        if (localStore.queryByCreateTime(device.uuid, track.createTime) == null) {
            localStore.insert(device.uuid, track);
        } else {
            updateTrack(device, segment, track);
        }
        // Both branches above set track.id, through insert or through updateTrack, so the points
        // are saved under the row's id.
        pointStore.savePoints(track.id, points);
        Logger.debug(TAG, "syncTrack " + track);
    }
}
