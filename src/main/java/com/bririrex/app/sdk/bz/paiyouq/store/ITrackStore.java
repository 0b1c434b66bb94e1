/*
 * Keeps one SQLite row per track in the tracks table and maps rows to MotionTrack objects and
 * back. Every read goes through query, which sorts by create_time descending and builds each
 * object with read. Writes go either through values, which covers the whole row, or through the
 * single-column update. The column remote_svr_id defaults to -1, and the filters treat a value
 * above -1 as uploaded and -1 or less as not uploaded. Rows leave the table only through delete,
 * which also removes the track's rows in the points table.
 */
package com.bririrex.app.sdk.bz.paiyouq.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地轨迹存储。每段记录仪轨迹一行，以（设备uuid，开始时间）区分；
 * 删除先做标记，服务器上的轨迹删除后再清除。
 */
public class ITrackStore {
    /**
     * Table name shared with TrackDbHelper, so the SQL here and the schema there name the same
     * table.
     */
    private static final String T = TrackDbHelper.TABLE_TRACKS;
    private final TrackDbHelper helper;

    public ITrackStore(Context context) {
        // TrackDbHelper.get returns one shared helper, so every ITrackStore works on the same
        // database connection.
        helper = TrackDbHelper.get(context);
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private ArrayList<MotionTrack> query(String where, String[] args, String limit) {
        ArrayList<MotionTrack> list = new ArrayList<MotionTrack>();
        // Sorting newest first means a limit of "1" returns the newest match, which
        // queryLatestTrack relies on; a null limit returns all rows.
        Cursor c = db().query(T, null, where, args, null, null, "create_time DESC", limit);
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column, so this
     * list and the schema in TrackDbHelper must change together.
     */
    private static MotionTrack read(Cursor c) {
        MotionTrack t = new MotionTrack();
        t.id = c.getLong(c.getColumnIndexOrThrow("id"));
        t.devBssid = c.getString(c.getColumnIndexOrThrow("dev_bssid"));
        t.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
        t.totalTime = c.getLong(c.getColumnIndexOrThrow("total_time"));
        t.startPos = c.getString(c.getColumnIndexOrThrow("start_pos"));
        t.endPos = c.getString(c.getColumnIndexOrThrow("end_pos"));
        t.gpsDataPath = c.getString(c.getColumnIndexOrThrow("gps_data_path"));
        t.thumbUrl = c.getString(c.getColumnIndexOrThrow("thumb_url"));
        t.averageColor = c.getString(c.getColumnIndexOrThrow("average_color"));
        t.resourcePath = c.getString(c.getColumnIndexOrThrow("resource_path"));
        t.remoteGpsDatas = c.getString(c.getColumnIndexOrThrow("remote_gps_datas"));
        t.remoteSvrId = c.getLong(c.getColumnIndexOrThrow("remote_svr_id"));
        t.avgSpeed = c.getInt(c.getColumnIndexOrThrow("avg_speed"));
        t.peakSpeed = c.getInt(c.getColumnIndexOrThrow("peak_speed"));
        t.totalMileage = c.getInt(c.getColumnIndexOrThrow("total_mileage"));
        t.gpsType = c.getInt(c.getColumnIndexOrThrow("gps_type"));
        t.sensorStatus = c.getInt(c.getColumnIndexOrThrow("sensor_status"));
        // Booleans are stored as integers, and only the value 1 reads back as true.
        t.isDeleted = c.getInt(c.getColumnIndexOrThrow("is_deleted")) == 1;
        t.isDone = c.getInt(c.getColumnIndexOrThrow("is_done")) == 1;
        t.score = c.getInt(c.getColumnIndexOrThrow("score"));
        t.accelerationNum = c.getInt(c.getColumnIndexOrThrow("acceleration_num"));
        t.brakesNum = c.getInt(c.getColumnIndexOrThrow("brakes_num"));
        t.turnNum = c.getInt(c.getColumnIndexOrThrow("turn_num"));
        t.photoNum = c.getInt(c.getColumnIndexOrThrow("photo_num"));
        t.blockDuration = c.getLong(c.getColumnIndexOrThrow("block_duration"));
        t.topElevation = c.getDouble(c.getColumnIndexOrThrow("top_elevation"));
        t.averageElevation = c.getDouble(c.getColumnIndexOrThrow("average_elevation"));
        t.addElevation = c.getDouble(c.getColumnIndexOrThrow("add_elevation"));
        String elevation = c.getString(c.getColumnIndexOrThrow("total_elevation_str"));
        // A null total elevation reads back as "0/0", so TrackSyncer.syncTrack can always split it
        // on "/".
        t.totalElevationStr = elevation == null ? "0/0" : elevation;
        t.userId = c.getLong(c.getColumnIndexOrThrow("user_id"));
        return t;
    }

    /**
     * id, dev_uuid and committed are left out. insert lets SQLite assign id and adds dev_uuid
     * itself, and a full-row update never overwrites a row's uuid or commit flag.
     */
    private static ContentValues values(MotionTrack t) {
        ContentValues v = new ContentValues();
        v.put("dev_bssid", t.devBssid);
        v.put("create_time", t.createTime);
        v.put("total_time", t.totalTime);
        v.put("start_pos", t.startPos);
        v.put("end_pos", t.endPos);
        v.put("gps_data_path", t.gpsDataPath);
        v.put("thumb_url", t.thumbUrl);
        v.put("average_color", t.averageColor);
        v.put("resource_path", t.resourcePath);
        v.put("remote_gps_datas", t.remoteGpsDatas);
        v.put("remote_svr_id", t.remoteSvrId);
        v.put("avg_speed", t.avgSpeed);
        v.put("peak_speed", t.peakSpeed);
        v.put("total_mileage", t.totalMileage);
        v.put("gps_type", t.gpsType);
        v.put("sensor_status", t.sensorStatus);
        v.put("is_deleted", t.isDeleted ? 1 : 0);
        v.put("is_done", t.isDone ? 1 : 0);
        v.put("score", t.score);
        v.put("acceleration_num", t.accelerationNum);
        v.put("brakes_num", t.brakesNum);
        v.put("turn_num", t.turnNum);
        v.put("photo_num", t.photoNum);
        v.put("block_duration", t.blockDuration);
        v.put("top_elevation", t.topElevation);
        v.put("average_elevation", t.averageElevation);
        v.put("add_elevation", t.addElevation);
        v.put("total_elevation_str", t.totalElevationStr);
        v.put("user_id", t.userId);
        return v;
    }

    private void update(long id, ContentValues v) {
        db().update(T, v, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Stores a Boolean as 1 or 0, a Long as a number, null as SQL NULL, and anything else as its
     * toString text; for example, the long seconds from saveSegment arrive boxed as a Long.
     */
    private void update(long id, String column, Object value) {
        ContentValues v = new ContentValues();
        if (value == null) {
            v.putNull(column);
        } else if (value instanceof Boolean) {
            v.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Long) {
            v.put(column, (Long) value);
        } else {
            v.put(column, value.toString());
        }
        update(id, v);
    }

    /**
     * 新增一行，返回本地id并写入 track.id
     */
    public long insert(String devUuid, MotionTrack track) {
        ContentValues v = values(track);
        v.put("dev_uuid", devUuid);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that value
        // is written back into the caller's object.
        track.id = db().insert(T, null, v);
        return track.id;
    }

    public void updateTrack(MotionTrack track) {
        // Rewrites every column that values covers, so any field still at its default in track
        // overwrites the stored value.
        update(track.id, values(track));
    }

    public List<MotionTrack> queryAll() {
        return query(null, null, null);
    }

    public ArrayList<MotionTrack> queryByDevice(String devUuid) {
        return query("dev_uuid = ?", new String[]{String.valueOf(devUuid)}, null);
    }

    public MotionTrack queryById(long id) {
        // The id is the primary key, so at most one row can match; the limit only ends the scan
        // early.
        List<MotionTrack> list = query("id = ?", new String[]{String.valueOf(id)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public MotionTrack queryByCreateTime(String devUuid, long createTime) {
        List<MotionTrack> list = query("dev_uuid = ? AND create_time = ?",
                new String[]{String.valueOf(devUuid), String.valueOf(createTime)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public MotionTrack queryByPath(String resourcePath) {
        List<MotionTrack> list = query("resource_path = ?", new String[]{String.valueOf(resourcePath)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 本地列表中的轨迹：未删除且记录完成
     */
    public List<MotionTrack> queryLocalTracks() {
        return query("is_deleted = 0 AND is_done = 1", null, null);
    }

    /**
     * 已上传到服务器、未删除的轨迹
     */
    public List<MotionTrack> querySvrTracks() {
        return query("is_deleted = 0 AND remote_svr_id > -1", null, null);
    }

    public MotionTrack queryLatestTrack() {
        // Because query sorts by create_time descending, this returns the newest undeleted track
        // with positive mileage.
        List<MotionTrack> list = query("is_deleted = 0 AND total_mileage > 0", null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 已有GPS数据和里程、尚未上传的轨迹
     */
    public List<MotionTrack> queryUnuploadedTracks() {
        return query("is_deleted = 0 AND remote_svr_id <= -1 AND total_mileage > 0 AND gps_data_path IS NOT NULL",
                null, null);
    }

    /**
     * 已上传、但GPS数据或缩略图尚未提交的轨迹
     */
    public List<MotionTrack> queryUncommittedTracks() {
        // The committed column is not in read or values; only updateCommitted changes it, starting
        // from the schema default of 0.
        return query("is_deleted = 0 AND remote_svr_id > -1 AND committed = 0", null, null);
    }

    /**
     * 本地已删除、服务器上仍在的轨迹
     */
    public List<MotionTrack> querySyncedTracks() {
        // These rows are flagged as deleted but still have a server id; once the server copy is
        // gone, delete removes them here.
        return query("is_deleted = 1 AND remote_svr_id > -1", null, null);
    }

    public int getCount() {
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + T + " WHERE is_deleted = 0", null);
        try {
            // COUNT(*) always yields one row; the fallback of 0 covers a cursor that still has
            // none.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * 是否有未删除的轨迹在 column 列的值中含有 value（如缩略图路径中的 "目录/文件名"）
     */
    public boolean hasValue(String value, String column) {
        // column is placed into the SQL text rather than bound, so it must be a column name of the
        // table. value is wrapped in % for a substring match, and any % or _ inside it also acts
        // as a LIKE wildcard.
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + T + " WHERE is_deleted = 0 AND " + column + " LIKE ?",
                new String[]{"%" + value + "%"});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    /**
     * 保存记录仪轨迹片段的时长，没有对应行时新增
     */
    public void saveSegment(String devUuid, TrackSegment segment) {
        MotionTrack t = queryByCreateTime(devUuid, segment.startTime);
        // Takes the larger of the two times and divides by 1000 with truncation; for example,
        // totalTime 90000 and duration 95500 give 95.
        long seconds = Math.max(segment.totalTime, segment.duration) / 1000L;
        if (t == null) {
            t = new MotionTrack();
            t.createTime = segment.startTime;
            t.totalTime = seconds;
            insert(devUuid, t);
        } else {
            update(t.id, "total_time", seconds);
        }
        // Records how much of the segment's duration has now been written to the row.
        segment.savedDuration = segment.duration;
    }

    public void delete(MotionTrack track) {
        db().delete(T, "id = ?", new String[]{String.valueOf(track.id)});
        // Point rows are linked to the track only through track_id, so they must be deleted by
        // hand along with the track.
        db().delete(TrackDbHelper.TABLE_POINTS, "track_id = ?", new String[]{String.valueOf(track.id)});
    }

    /**
     * 清除已删除且不在服务器上的轨迹
     */
    public void clearInvalidTracks() {
        // Rows that are flagged as deleted and were never uploaded have no server copy to wait
        // for, so they are removed right away.
        for (MotionTrack t : query("is_deleted = 1 AND remote_svr_id <= -1", null, null)) {
            delete(t);
        }
    }

    public void markDeleted(long id, boolean deleted) {
        // A soft delete: the row stays until clearInvalidTracks or delete removes it.
        update(id, "is_deleted", deleted);
    }

    public void updateDone(long id, boolean done) {
        update(id, "is_done", done);
    }

    public void updateCommitted(long id, boolean committed) {
        update(id, "committed", committed);
    }

    public void updateRemoteId(long id, long remoteId) {
        update(id, "remote_svr_id", remoteId);
    }

    public void updateResourcePath(long id, String path) {
        update(id, "resource_path", path);
    }

    /**
     * 轨迹数据包上传后，资源路径记为服务器路径
     */
    public void updateRemotePath(long id, String remotePath) {
        // Writes the same column as updateResourcePath; the server path replaces the local one.
        update(id, "resource_path", remotePath);
    }

    public void updateRemoteGpsData(long id, String remotePath) {
        update(id, "remote_gps_datas", remotePath);
    }

    public void updateThumbUrl(long id, String thumbUrl) {
        update(id, "thumb_url", thumbUrl);
    }

    public void updatePosition(boolean isStart, long id, String position) {
        update(id, isStart ? "start_pos" : "end_pos", position);
    }

    /**
     * 起点或终点为度分坐标 locKey 的轨迹，改为地址 location
     */
    public void updateLocation(String locKey, String location) {
        ContentValues v = new ContentValues();
        v.put("start_pos", location);
        db().update(T, v, "start_pos = ?", new String[]{locKey});
        // A fresh ContentValues is needed here; reusing v would also write start_pos onto rows
        // matched only by their end point.
        v = new ContentValues();
        v.put("end_pos", location);
        db().update(T, v, "end_pos = ?", new String[]{locKey});
    }
}
