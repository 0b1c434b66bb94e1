/*
 * Names the provider URI, table and columns of locally queued device operations, plus the SQL that
 * creates the table.
 */
package com.bririrex.app.sdk.bz.vod.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.bririrex.app.sdk.provider.ProviderContract;

/**
 * 本地保存、待同步的用户设备操作表
 */
public class LocalSaveOptContract implements BaseColumns {
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon()
            .appendPath("LocalSaveUserOptBean").build();
    public static final String TABLE = "localsaveuseroptbean";

    public static final String USER_SERVER_ID = "user_server_id";
    public static final String DEV_UUID = "dev_uuid";
    public static final String OPERATE_TYPE = "operate_type";
    /**
     * Stored as 1 or 0; the DAO reads only 1 as true.
     */
    public static final String IS_SYNC_SERVER = "is_sync_server";
    public static final String CREATE_TIME = "create_time";

    /**
     * AUTOINCREMENT never reuses ids after a delete, which lets the DAO take the highest matching
     * id as the row it just inserted.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + USER_SERVER_ID + " BIGINT, "
            + DEV_UUID + " VARCHAR, "
            + OPERATE_TYPE + " INTEGER, "
            + IS_SYNC_SERVER + " TINYINT, "
            + CREATE_TIME + " BIGINT)";
}
