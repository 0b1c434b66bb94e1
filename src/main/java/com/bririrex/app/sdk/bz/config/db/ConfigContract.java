/*
 * Keeps the app's settings as one row behind a content URI and converts that row to and from
 * AppConfig. getColumns describes the columns with their SQL types and defaults. toValues and
 * queryAll translate between an AppConfig and a row, storing each boolean as 0 or 1. load returns
 * the first row, inserting a fresh AppConfig first when the table is empty. A column name must be
 * spelled the same in getColumns, toValues and queryAll; a name missing from one of them is not
 * written or not read back.
 */
package com.bririrex.app.sdk.bz.config.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.bririrex.app.sdk.bz.system.model.AppConfig;
import com.bririrex.app.sdk.provider.BaseProvider;
import com.bririrex.app.sdk.provider.ProviderContract;
import com.bririrex.app.sdk.provider.schema.ColumnDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用设置表：只有一行，即 AppConfig
 */
public class ConfigContract extends BaseProvider {

    /**
     * Every resolver call in this class, insert, update and query alike, goes to this URI.
     */
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("vconfig").build();

    public ConfigContract(Context context) {
        super(context);
    }

    /**
     * Each entry pairs a column name with its SQL type and a default, all as strings; for example
     * size_limit is BIGINT with 2048. A new setting needs an entry here, in toValues and in
     * queryAll.
     */
    public static List<ColumnDef> getColumns() {
        List<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("display_preview", "TINYINT", "1"));
        columns.add(new ColumnDef("auto_sync", "TINYINT", "1"));
        columns.add(new ColumnDef("auto_lock", "TINYINT", "0"));
        columns.add(new ColumnDef("record_need_space", "BIGINT", "500"));
        columns.add(new ColumnDef("size_limit", "BIGINT", "2048"));
        columns.add(new ColumnDef("debug_enabled", "TINYINT", "0"));
        columns.add(new ColumnDef("remove_device_wifi", "TINYINT", "1"));
        columns.add(new ColumnDef("notify_enabled", "TINYINT", "1"));
        columns.add(new ColumnDef("roaming_allowed", "TINYINT", "0"));
        columns.add(new ColumnDef("upload_enabled", "TINYINT", "0"));
        columns.add(new ColumnDef("locale", "VARCHAR", ""));
        columns.add(new ColumnDef("storage_path", "VARCHAR", ""));
        columns.add(new ColumnDef("app_use_count", "INTEGER", "0"));
        columns.add(new ColumnDef("crash_num", "INTEGER", "0"));
        return columns;
    }

    /**
     * Booleans become 1 or 0 for the TINYINT columns. config.id is not written, so an inserted row
     * gets its _ID from the table.
     */
    private ContentValues toValues(AppConfig config) {
        ContentValues values = new ContentValues();
        values.put("display_preview", config.displayPreview ? 1 : 0);
        values.put("auto_sync", config.autoSync ? 1 : 0);
        values.put("auto_lock", config.autoLock ? 1 : 0);
        values.put("record_need_space", config.recordNeedSpace);
        values.put("size_limit", config.sizeLimit);
        values.put("debug_enabled", config.debugEnabled ? 1 : 0);
        values.put("remove_device_wifi", config.removeDeviceWifi ? 1 : 0);
        values.put("notify_enabled", config.notifyEnabled ? 1 : 0);
        values.put("roaming_allowed", config.roamingAllowed ? 1 : 0);
        values.put("upload_enabled", config.uploadEnabled ? 1 : 0);
        values.put("locale", config.locale);
        values.put("storage_path", config.storagePath);
        values.put("app_use_count", config.appUseCount);
        values.put("crash_num", config.crashNum);
        return values;
    }

    @Override
    public void insert(Object model) {
        // The cast throws ClassCastException for any model that is not an AppConfig.
        mContext.getContentResolver().insert(CONTENT_URI, toValues((AppConfig) model));
    }

    /**
     * Matches the row by its _ID.
     */
    @Override
    public int update(Object model) {
        AppConfig config = (AppConfig) model;
        // Returns how many rows changed. That is 0 when no row has config.id, as for an AppConfig
        // never read back from the table.
        return mContext.getContentResolver().update(CONTENT_URI, toValues(config), BaseColumns._ID + "=?",
                new String[]{String.valueOf(config.id)});
    }

    @Override
    public List<AppConfig> queryAll() {
        List<AppConfig> list = new ArrayList<AppConfig>();
        // Ordering by _ID makes the first element the oldest row, which load treats as the
        // settings.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, null, null, null, BaseColumns._ID);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AppConfig config = new AppConfig();
                config.id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                // Only a stored 1 reads as true; 0 or any other number gives false, here and for
                // the other flags.
                config.displayPreview = cursor.getInt(cursor.getColumnIndex("display_preview")) == 1;
                config.autoSync = cursor.getInt(cursor.getColumnIndex("auto_sync")) == 1;
                config.autoLock = cursor.getInt(cursor.getColumnIndex("auto_lock")) == 1;
                config.recordNeedSpace = cursor.getLong(cursor.getColumnIndex("record_need_space"));
                config.sizeLimit = cursor.getLong(cursor.getColumnIndex("size_limit"));
                config.debugEnabled = cursor.getInt(cursor.getColumnIndex("debug_enabled")) == 1;
                config.removeDeviceWifi = cursor.getInt(cursor.getColumnIndex("remove_device_wifi")) == 1;
                config.notifyEnabled = cursor.getInt(cursor.getColumnIndex("notify_enabled")) == 1;
                config.roamingAllowed = cursor.getInt(cursor.getColumnIndex("roaming_allowed")) == 1;
                config.uploadEnabled = cursor.getInt(cursor.getColumnIndex("upload_enabled")) == 1;
                config.locale = cursor.getString(cursor.getColumnIndex("locale"));
                config.storagePath = cursor.getString(cursor.getColumnIndex("storage_path"));
                config.appUseCount = cursor.getInt(cursor.getColumnIndex("app_use_count"));
                config.crashNum = cursor.getInt(cursor.getColumnIndex("crash_num"));
                list.add(config);
            }
            cursor.close();
        }
        // A null cursor yields an empty list rather than an error.
        return list;
    }

    /**
     * The stored settings; the first call stores the defaults.
     */
    public AppConfig load() {
        List<AppConfig> list = queryAll();
        if (!list.isEmpty()) {
            return list.get(0);
        }
        // The defaults are written and then read back, so the returned config carries the row's
        // _ID and a later update can match it.
        insert(new AppConfig());
        list = queryAll();
        // If the table is still empty after the insert, an unsaved AppConfig is returned; an
        // update with it matches no row and returns 0.
        return list.isEmpty() ? new AppConfig() : list.get(0);
    }
}
