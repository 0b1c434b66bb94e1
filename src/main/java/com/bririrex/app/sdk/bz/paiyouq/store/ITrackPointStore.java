/*
 * Stores track event points in a SQLite table reached through TrackDbHelper. save looks for an
 * existing row before inserting, savePoints and addPoint attach points to a track first, and the
 * queries return rows oldest first. Points that queryUnresolvedPoints finds without an address get
 * one later through updateLocation.
 */
package com.bririrex.app.sdk.bz.paiyouq.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地轨迹事件点存储。时间、类型与记录仪文件中的原始行都相同的点只保存一次，后保存的轨迹id为准。
 */
public class ITrackPointStore {
    private static final String T = TrackDbHelper.TABLE_POINTS;
    private final TrackDbHelper helper;

    public ITrackPointStore(Context context) {
        helper = TrackDbHelper.get(context);
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /**
     * These column names must match the ones in values; getColumnIndexOrThrow throws if the table
     * lacks one.
     */
    private static TrackPointData read(Cursor c) {
        TrackPointData d = new TrackPointData();
        d.id = c.getLong(c.getColumnIndexOrThrow("id"));
        d.trackId = c.getLong(c.getColumnIndexOrThrow("track_id"));
        d.type = c.getInt(c.getColumnIndexOrThrow("type"));
        d.time = c.getLong(c.getColumnIndexOrThrow("time"));
        d.latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
        d.longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));
        d.gpsType = c.getInt(c.getColumnIndexOrThrow("gps_type"));
        d.speed = c.getInt(c.getColumnIndexOrThrow("speed"));
        d.elevation = c.getDouble(c.getColumnIndexOrThrow("elevation"));
        d.location = c.getString(c.getColumnIndexOrThrow("location"));
        d.property = c.getString(c.getColumnIndexOrThrow("property"));
        d.imgName = c.getString(c.getColumnIndexOrThrow("img_name"));
        d.imgRemotePath = c.getString(c.getColumnIndexOrThrow("img_remote_path"));
        d.averageColor = c.getString(c.getColumnIndexOrThrow("average_color"));
        d.devBssid = c.getString(c.getColumnIndexOrThrow("dev_bssid"));
        d.originalFlag = c.getString(c.getColumnIndexOrThrow("original_flag"));
        return d;
    }

    /**
     * The id column is left out, so insert lets the table assign it and update never changes it.
     * track_id is included, so updating a matched point moves it to d.trackId.
     */
    private static ContentValues values(TrackPointData d) {
        ContentValues v = new ContentValues();
        v.put("track_id", d.trackId);
        v.put("type", d.type);
        v.put("time", d.time);
        v.put("latitude", d.latitude);
        v.put("longitude", d.longitude);
        v.put("gps_type", d.gpsType);
        v.put("speed", d.speed);
        v.put("elevation", d.elevation);
        v.put("location", d.location);
        v.put("property", d.property);
        v.put("img_name", d.imgName);
        v.put("img_remote_path", d.imgRemotePath);
        v.put("average_color", d.averageColor);
        v.put("dev_bssid", d.devBssid);
        v.put("original_flag", d.originalFlag);
        return v;
    }

    private List<TrackPointData> query(String where, String[] args) {
        List<TrackPointData> list = new ArrayList<TrackPointData>();
        // Null columns selects every column, as read needs.
        Cursor c = db().query(T, null, where, args, null, null, "time ASC");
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
     * 保存一个点，已有同一时间、类型和原始行（没有原始行时为同一轨迹）的点时只更新
     */
    public void save(TrackPointData d) {
        // With a raw line, the search matches time, type and original_flag across all tracks;
        // without one, it searches only within d.trackId. For example, the same recorder line
        // saved under track 7 and then under track 9 leaves one row with track_id 9.
        Cursor c = d.originalFlag != null
                ? db().query(T, new String[]{"id"}, "time = ? AND type = ? AND original_flag = ?",
                new String[]{String.valueOf(d.time), String.valueOf(d.type), d.originalFlag}, null, null, null)
                : db().query(T, new String[]{"id"}, "track_id = ? AND time = ? AND type = ?",
                new String[]{String.valueOf(d.trackId), String.valueOf(d.time), String.valueOf(d.type)},
                null, null, null);
        try {
            if (c.moveToFirst()) {
                // A match reuses that row's id and overwrites all its columns with d's values.
                d.id = c.getLong(0);
                update(d);
                return;
            }
        } finally {
            // The finally block closes the cursor before the insert and also on the early return.
            c.close();
        }
        // insert returns the new row id, or -1 when it fails.
        d.id = db().insert(T, null, values(d));
    }

    public void savePoints(long trackId, List<TrackPointData> points) {
        for (TrackPointData d : points) {
            // Sets the track id on each passed point before saving it, which changes the caller's
            // objects.
            d.trackId = trackId;
            save(d);
        }
    }

    /**
     * 记录仪事件点文件中的点，归入开始时间为 startTime 的轨迹
     */
    public void addPoint(TrackPointData d, long startTime, long totalTime) {
        // Points outside the track's time span are dropped, and a totalTime of 0 or less leaves
        // the end open. With startTime 1000 and totalTime 500, time 1500 is kept and 1501 is
        // dropped.
        if (d.time < startTime || (totalTime > 0 && d.time > startTime + totalTime)) {
            return;
        }
        // The owning track is the one whose create_time equals startTime exactly; if there is
        // none, the point is still saved with trackId -1.
        Cursor c = db().query(TrackDbHelper.TABLE_TRACKS, new String[]{"id"}, "create_time = ?",
                new String[]{String.valueOf(startTime)}, null, null, null);
        try {
            d.trackId = c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
        save(d);
    }

    public List<TrackPointData> queryPoints(long trackId) {
        return query("track_id = ?", new String[]{String.valueOf(trackId)});
    }

    /**
     * 有坐标、还没有地址的点
     */
    public List<TrackPointData> queryUnresolvedPoints() {
        // An empty string counts as resolved, and points at 0,0, which parse makes from empty
        // coordinate fields, are skipped.
        return query("location IS NULL AND NOT (latitude = 0 AND longitude = 0)", null);
    }

    public void updateLocation(long id, String location) {
        ContentValues v = new ContentValues();
        v.put("location", location);
        // Changes only the location column of that row.
        db().update(T, v, "id = ?", new String[]{String.valueOf(id)});
    }

    public void update(TrackPointData d) {
        // Writes every column except id, matching the row by d.id.
        db().update(T, values(d), "id = ?", new String[]{String.valueOf(d.id)});
    }
}
