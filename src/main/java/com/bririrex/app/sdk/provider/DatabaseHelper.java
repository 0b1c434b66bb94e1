/*
 * Creates the provider's SQLite database and keeps its columns up to date. onCreate makes the
 * tables: some from full CREATE statements, nine with only an _ID column or their first columns.
 * addMissingColumns then adds whatever each table lacks from the ColumnDef lists its class
 * returns. onOpen starts a SyncThread that calls runDelayedTask, which repeats that check after
 * every open. A column added to a getColumns() list therefore reaches existing databases without a
 * version change.
 */
package com.bririrex.app.sdk.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.bririrex.app.sdk.bootscreen.data.AppBootScreenProvider;
import com.bririrex.app.sdk.bz.config.db.ConfigContract;
import com.bririrex.app.sdk.bz.device.db.DeviceContract;
import com.bririrex.app.sdk.bz.feedback.dao.FeedbackDao;
import com.bririrex.app.sdk.bz.feedback.dao.FeedbackMsgDao;
import com.bririrex.app.sdk.bz.media.db.AlbumContract;
import com.bririrex.app.sdk.bz.media.db.ImageContract;
import com.bririrex.app.sdk.bz.media.db.VideoContract;
import com.bririrex.app.sdk.bz.push.dao.PushMsgDao;
import com.bririrex.app.sdk.bz.update.dao.UpdateInfoDao;
import com.bririrex.app.sdk.bz.usermgr.model.db.UserDao;
import com.bririrex.app.sdk.bz.vod.db.BoughtRatePlanContract;
import com.bririrex.app.sdk.bz.vod.db.DevUserAuthDaoContract;
import com.bririrex.app.sdk.bz.vod.db.LocalSaveOptContract;
import com.bririrex.app.sdk.provider.VYProvider.Tables;
import com.bririrex.app.sdk.provider.schema.ColumnDef;
import com.bririrex.app.sdk.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The provider's database. Tables are created with their first columns; the columns each table's
 * getColumns() lists are added to it when missing, at creation and again shortly after every open
 * (runDelayedTask on a SyncThread), so a database of an older version gains them.
 */
class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "vcamera.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this exceeds the stored version, so column
     * changes go through the getColumns() lists instead.
     */
    private static final int DATABASE_VERSION = 1;

    /** 升级信息表最初的列，其余列见 UpdateInfoDao.getColumns() */
    private static final String CREATE_UPDATE = "CREATE TABLE IF NOT EXISTS " + Tables.UPDATE + " ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "up_model VARCHAR, up_version VARCHAR, up_des VARCHAR, download_url VARCHAR, "
            + "local_path VARCHAR, file_name VARCHAR, file_size BIGINT, block_id VARCHAR, "
            + "block_down_size VARCHAR, md5_code VARCHAR, is_download TINYINT, dev_type INTEGER)";

    /** 启动广告表最初的列，其余列见 AppBootScreenProvider.getColumns() */
    private static final String CREATE_APPBOOTSCREEN = "CREATE TABLE IF NOT EXISTS " + Tables.APPBOOTSCREEN + " ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "show_time INTEGER, start_time BIGINT, end_time BIGINT, ad_image VARCHAR, "
            + "is_use INTEGER, res_type INTEGER)";

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DeviceContract.CREATE_TABLE);
        db.execSQL(UserDao.CREATE_TABLE);
        db.execSQL(BoughtRatePlanContract.CREATE_TABLE);
        db.execSQL(LocalSaveOptContract.CREATE_TABLE);
        db.execSQL(DevUserAuthDaoContract.CREATE_TABLE);
        db.execSQL(CREATE_UPDATE);
        db.execSQL(CREATE_APPBOOTSCREEN);
        // These tables start with _ID alone, so their getColumns() lists must name every other
        // column they use.
        createTable(db, Tables.ALBUM);
        createTable(db, Tables.VIDEO);
        createTable(db, Tables.IMAGE);
        createTable(db, Tables.CONFIG);
        createTable(db, Tables.PUSH);
        createTable(db, Tables.FEEDBACK);
        createTable(db, Tables.FEEDBACK_MSG);
        // Done inside creation, so a new database has all columns before the first query rather
        // than after the delayed check.
        addMissingColumns(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE_UPDATE, CREATE_APPBOOTSCREEN and createTable use IF NOT EXISTS, so for those
        // tables existing rows are kept and only missing columns are added.
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs on another thread because getWritableDatabase cannot be called while this helper is
        // still opening the database.
        new SyncThread(this, "db_check_columns").start();
    }

    /**
     * Adds the columns the tables lack; SyncThread runs it after the database is open.
     */
    void runDelayedTask() {
        // Errors are only logged, so a failed ALTER leaves the schema as it was and the next open
        // tries again.
        try {
            addMissingColumns(getWritableDatabase());
        } catch (Exception e) {
            Logger.error("DatabaseHelper", e);
        }
    }

    private void createTable(SQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + BaseColumns._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT)");
    }

    /**
     * Covers nine tables; the device, user and VOD tables created from their contracts are not
     * checked here.
     */
    private void addMissingColumns(SQLiteDatabase db) {
        addColumns(db, Tables.ALBUM, AlbumContract.getColumns());
        addColumns(db, Tables.VIDEO, VideoContract.getColumns());
        addColumns(db, Tables.IMAGE, ImageContract.getColumns());
        addColumns(db, Tables.UPDATE, UpdateInfoDao.getColumns());
        addColumns(db, Tables.CONFIG, ConfigContract.getColumns());
        addColumns(db, Tables.PUSH, PushMsgDao.getColumns());
        addColumns(db, Tables.FEEDBACK, FeedbackDao.getColumns());
        addColumns(db, Tables.FEEDBACK_MSG, FeedbackMsgDao.getColumns());
        addColumns(db, Tables.APPBOOTSCREEN, AppBootScreenProvider.getColumns());
    }

    /**
     * Synchronized on the helper, so the pass inside onCreate and a SyncThread pass never
     * interleave their reads and ALTERs.
     */
    private synchronized void addColumns(SQLiteDatabase db, String table, List<ColumnDef> columns) {
        Set<String> existing = new HashSet<String>();
        // table_info returns one row per existing column, with its name in the "name" column.
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (ColumnDef column : columns) {
            if (existing.contains(column.name)) {
                continue;
            }
            String sql = "ALTER TABLE " + table + " ADD COLUMN " + column.name + " " + column.type;
            if (column.defaultValue != null) {
                // Whole integers go in unquoted; anything else is quoted with quotes doubled. "0"
                // gives DEFAULT 0, "-5" gives DEFAULT -5, "1.5" gives DEFAULT '1.5' and "it's"
                // gives DEFAULT 'it''s'.
                sql += " DEFAULT " + (column.defaultValue.matches("-?\\d+") ? column.defaultValue
                        : "'" + column.defaultValue.replace("'", "''") + "'");
            }
            db.execSQL(sql);
            // Recording the name means a name listed twice is added only once.
            existing.add(column.name);
        }
    }
}
