/*
 * Names the provider URI, table and columns of device-to-user authorization rows, plus the SQL
 * that creates the table with _ID as an auto-incremented key.
 */
package com.bririrex.app.sdk.bz.vod.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.bririrex.app.sdk.provider.ProviderContract;

/**
 * 设备与用户授权关系表
 */
public class DevUserAuthDaoContract implements BaseColumns {
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon()
            .appendPath("DevUserAuthorityModel").build();
    public static final String TABLE = "devuserauthoritymodel";

    public static final String DEV_UUID = "dev_uuid";
    public static final String USER_ID = "user_id";
    public static final String NICK_NAME = "nick_name";

    /**
     * No unique key covers device and user, so the same pair can be stored more than once.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DEV_UUID + " VARCHAR, "
            + USER_ID + " BIGINT, "
            + NICK_NAME + " VARCHAR)";
}
