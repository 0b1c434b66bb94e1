/*
 * Creates and upgrades the SQLite file that holds the tracks table and the track points table, and
 * hands out one shared helper for it. Points link to a track through track_id, but no foreign key
 * is declared, so deleting a track does not remove its points automatically. The schema is at
 * version 1, and any version change discards both tables and their data.
 */
package com.bririrex.app.sdk.bz.paiyouq.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地轨迹数据库：轨迹表和轨迹事件点表
 */
class TrackDbHelper extends SQLiteOpenHelper {
    static final String DB_NAME = "motion_tracks.db";
    static final String TABLE_TRACKS = "tracks";
    static final String TABLE_POINTS = "track_points";
    private static TrackDbHelper instance;

    private TrackDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    static synchronized TrackDbHelper get(Context context) {
        if (instance == null) {
            // Holding the application context keeps the shared helper from keeping a shorter-lived
            // context alive; if there is no application context, the given context is used
            // instead.
            instance = new TrackDbHelper(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TRACKS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uuid TEXT, dev_bssid TEXT, create_time INTEGER, "
                + "total_time INTEGER, start_pos TEXT, end_pos TEXT, gps_data_path TEXT, thumb_url TEXT, "
                + "average_color TEXT, resource_path TEXT, remote_gps_datas TEXT, remote_svr_id INTEGER DEFAULT -1, "
                + "avg_speed INTEGER, peak_speed INTEGER, total_mileage INTEGER, gps_type INTEGER, "
                + "sensor_status INTEGER, is_deleted INTEGER DEFAULT 0, is_done INTEGER DEFAULT 0, score INTEGER, "
                + "acceleration_num INTEGER, brakes_num INTEGER, turn_num INTEGER, photo_num INTEGER, "
                + "block_duration INTEGER, top_elevation REAL, average_elevation REAL, add_elevation REAL, "
                + "total_elevation_str TEXT, user_id INTEGER, committed INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_POINTS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, track_id INTEGER, type INTEGER, time INTEGER, "
                + "latitude REAL, longitude REAL, gps_type INTEGER, speed INTEGER, elevation REAL, "
                + "location TEXT, property TEXT, img_name TEXT, img_remote_path TEXT, average_color TEXT, dev_bssid TEXT, "
                + "original_flag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data: both tables are dropped and created again empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACKS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_POINTS);
        onCreate(db);
    }
}
