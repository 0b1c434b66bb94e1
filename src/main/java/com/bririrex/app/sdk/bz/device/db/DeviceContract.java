/*
 * Stores the cameras the app has joined in one SQL table, reached through a content URI, and maps
 * rows to and from DeviceInfo. BSSID is the key for saving, deleting and most single-column
 * updates; location is keyed by uuid and car type by the row's _ID. update writes a whole device,
 * inserting it when no row has its BSSID, and then records the new row id in localId. queryAll
 * rebuilds devices with the most recent first and returns the parent links separately, because a
 * row holds only the parent's BSSID, not the parent object.
 */
package com.bririrex.app.sdk.bz.device.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.provider.ProviderContract;
import com.bririrex.app.sdk.utils.IoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备表: the cameras the app has joined, one row per camera, keyed by its hotspot's BSSID.
 */
public class DeviceContract implements BaseColumns {
    /**
     * Resolver calls go to CONTENT_URI, while TABLE and CREATE_TABLE describe the SQL table
     * itself; the column constants serve both.
     */
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("device").build();
    public static final String TABLE = "vdev";

    public static final String UUID = "uuid";
    public static final String CLOUD_ID = "cloud_id";
    public static final String BSSID = "bssid";
    public static final String SSID = "ssid";
    public static final String PASSWORD = "password";
    public static final String MAC = "mac";
    public static final String IP = "ip";
    public static final String NAME = "name";
    public static final String MODEL = "model";
    public static final String CUSTOM_MODEL = "custom_model";
    public static final String VERSION = "version";
    public static final String EDOG_MODEL = "edog_model";
    public static final String EDOG_VERSION = "edog_version";
    public static final String DEVICE_TYPE = "device_type";
    public static final String CONNECT_TYPE = "connect_type";
    public static final String PROTOCOL_TYPE = "protocol_type";
    public static final String DEFAULT_USER = "default_user";
    public static final String COVER_PATH = "cover_path";
    public static final String LOCATION = "location";
    public static final String CAR_TYPE = "car_type";
    public static final String PARENT_BSSID = "parent_bssid";
    public static final String AUTO_DOWN = "auto_down";
    public static final String LAST_TIME = "last_time";

    /**
     * _ID autoincrements and bssid has no UNIQUE constraint. One row per BSSID holds only because
     * update inserts just when no row matched.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + UUID + " VARCHAR, "
            + CLOUD_ID + " VARCHAR, "
            + BSSID + " VARCHAR, "
            + SSID + " VARCHAR, "
            + PASSWORD + " VARCHAR, "
            + MAC + " VARCHAR, "
            + IP + " VARCHAR, "
            + NAME + " VARCHAR, "
            + MODEL + " VARCHAR, "
            + CUSTOM_MODEL + " VARCHAR, "
            + VERSION + " VARCHAR, "
            + EDOG_MODEL + " VARCHAR, "
            + EDOG_VERSION + " VARCHAR, "
            + DEVICE_TYPE + " INTEGER, "
            + CONNECT_TYPE + " INTEGER, "
            + PROTOCOL_TYPE + " INTEGER, "
            + DEFAULT_USER + " VARCHAR, "
            + COVER_PATH + " VARCHAR, "
            + LOCATION + " VARCHAR, "
            + CAR_TYPE + " INTEGER, "
            + PARENT_BSSID + " VARCHAR, "
            + AUTO_DOWN + " INTEGER, "
            + LAST_TIME + " BIGINT)";

    private final ContentResolver resolver;

    public DeviceContract(Context context) {
        this.resolver = context.getContentResolver();
    }

    /** Every saved camera, the most recently used first; sub devices carry their parent's BSSID in parentBssid. */
    public List<DeviceInfo> queryAll(List<String> parentBssids) {
        // parentBssids is filled in step with the returned list. Index i holds device i's parent
        // BSSID, or null for a main or single device, so the caller can link sub devices once
        // every row is read. The caller's list is appended to, not cleared.
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        // LAST_TIME DESC puts the most recently used camera first; rows with equal times come in
        // no set order.
        Cursor c = resolver.query(CONTENT_URI, null, null, null, LAST_TIME + " DESC");
        try {
            while (c != null && c.moveToNext()) {
                list.add(read(c));
                parentBssids.add(c.getString(c.getColumnIndexOrThrow(PARENT_BSSID)));
            }
        } finally {
            // Runs even when read throws, for example from getColumnIndexOrThrow on a missing
            // column. A null cursor returns an empty list.
            IoUtils.closeQuietly(c);
        }
        return list;
    }

    /** Inserts the camera, or updates its row when its BSSID is saved already. */
    public void update(DeviceInfo dev) {
        ContentValues values = toValues(dev);
        // Updates first. A nonzero count means the BSSID was saved, every row with it is
        // overwritten, and dev.localId is left as it was.
        if (resolver.update(CONTENT_URI, values, BSSID + "=?", new String[]{dev.bssid}) == 0) {
            // Insert path only: the new row's _ID is read back by BSSID into localId, replacing
            // the -1 of an unsaved device. If that read finds no row, localId keeps its old value.
            resolver.insert(CONTENT_URI, values);
            Cursor c = resolver.query(CONTENT_URI, new String[]{_ID}, BSSID + "=?", new String[]{dev.bssid}, null);
            try {
                if (c != null && c.moveToFirst()) {
                    dev.localId = c.getInt(0);
                }
            } finally {
                IoUtils.closeQuietly(c);
            }
        }
    }

    public void delete(String bssid) {
        // Removes every row with this BSSID; when none matches, nothing happens.
        resolver.delete(CONTENT_URI, BSSID + "=?", new String[]{bssid});
    }

    public void updateDefaultUser(String defaultUser, String bssid) {
        updateColumn(DEFAULT_USER, defaultUser, BSSID, bssid);
    }

    public void updateCover(String bssid, String coverPath) {
        updateColumn(COVER_PATH, coverPath, BSSID, bssid);
    }

    public void updateLocation(String uuid, String location) {
        // Keyed by uuid, unlike the other single-column updates, which go by BSSID.
        updateColumn(LOCATION, location, UUID, uuid);
    }

    public void updateVersion(DeviceInfo dev) {
        updateColumn(VERSION, dev.version, BSSID, dev.bssid);
    }

    public void updateEDogVersion(DeviceInfo dev) {
        updateColumn(EDOG_VERSION, dev.edogVersion, BSSID, dev.bssid);
    }

    public void updateCarType(int carType, int localId) {
        ContentValues values = new ContentValues();
        values.put(CAR_TYPE, carType);
        // Keyed by the row's _ID, so a device whose localId is still -1 matches no row.
        resolver.update(CONTENT_URI, values, _ID + "=?", new String[]{String.valueOf(localId)});
    }

    /**
     * Writes one column on every row whose keyColumn equals key; a null value stores NULL.
     */
    private void updateColumn(String column, String value, String keyColumn, String key) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        resolver.update(CONTENT_URI, values, keyColumn + "=?", new String[]{key});
    }

    /**
     * Covers every column but _ID. parent_bssid comes from getParentDevice, so a main or single
     * device stores NULL. isAutoDown becomes 1 or 0, and last_time holds dev.time, the sort key of
     * queryAll.
     */
    private static ContentValues toValues(DeviceInfo dev) {
        ContentValues v = new ContentValues();
        v.put(UUID, dev.uuid);
        v.put(CLOUD_ID, dev.cloudId);
        v.put(BSSID, dev.bssid);
        v.put(SSID, dev.ssid);
        v.put(PASSWORD, dev.password);
        v.put(MAC, dev.macAddr);
        v.put(IP, dev.ipAddr);
        v.put(NAME, dev.name);
        v.put(MODEL, dev.model);
        v.put(CUSTOM_MODEL, dev.customModel);
        v.put(VERSION, dev.version);
        v.put(EDOG_MODEL, dev.edogModel);
        v.put(EDOG_VERSION, dev.edogVersion);
        v.put(DEVICE_TYPE, dev.deviceType);
        v.put(CONNECT_TYPE, dev.connectType);
        v.put(PROTOCOL_TYPE, dev.protocolType);
        v.put(DEFAULT_USER, dev.defaultUser);
        v.put(COVER_PATH, dev.coverPath);
        v.put(LOCATION, dev.location);
        v.put(CAR_TYPE, dev.carType);
        DeviceInfo parent = dev.getParentDevice();
        v.put(PARENT_BSSID, parent == null ? null : parent.bssid);
        v.put(AUTO_DOWN, dev.isAutoDown ? 1 : 0);
        v.put(LAST_TIME, dev.time);
        return v;
    }

    /**
     * Reads back what toValues writes except parent_bssid, which queryAll collects on its own.
     * getColumnIndexOrThrow throws IllegalArgumentException for any column missing from the
     * cursor.
     */
    private static DeviceInfo read(Cursor c) {
        DeviceInfo dev = new DeviceInfo();
        dev.localId = c.getInt(c.getColumnIndexOrThrow(_ID));
        dev.uuid = c.getString(c.getColumnIndexOrThrow(UUID));
        dev.cloudId = c.getString(c.getColumnIndexOrThrow(CLOUD_ID));
        // The share state takes the same cloud id, so hasShareStatus is true for any camera saved
        // with a non-empty cloud id.
        dev.shareStatus.deviceCId = dev.cloudId;
        dev.bssid = c.getString(c.getColumnIndexOrThrow(BSSID));
        dev.ssid = c.getString(c.getColumnIndexOrThrow(SSID));
        dev.password = c.getString(c.getColumnIndexOrThrow(PASSWORD));
        dev.macAddr = c.getString(c.getColumnIndexOrThrow(MAC));
        dev.ipAddr = c.getString(c.getColumnIndexOrThrow(IP));
        dev.name = c.getString(c.getColumnIndexOrThrow(NAME));
        dev.model = c.getString(c.getColumnIndexOrThrow(MODEL));
        dev.customModel = c.getString(c.getColumnIndexOrThrow(CUSTOM_MODEL));
        dev.version = c.getString(c.getColumnIndexOrThrow(VERSION));
        dev.edogModel = c.getString(c.getColumnIndexOrThrow(EDOG_MODEL));
        dev.edogVersion = c.getString(c.getColumnIndexOrThrow(EDOG_VERSION));
        dev.deviceType = c.getInt(c.getColumnIndexOrThrow(DEVICE_TYPE));
        dev.connectType = c.getInt(c.getColumnIndexOrThrow(CONNECT_TYPE));
        dev.protocolType = c.getInt(c.getColumnIndexOrThrow(PROTOCOL_TYPE));
        dev.defaultUser = c.getString(c.getColumnIndexOrThrow(DEFAULT_USER));
        dev.coverPath = c.getString(c.getColumnIndexOrThrow(COVER_PATH));
        dev.location = c.getString(c.getColumnIndexOrThrow(LOCATION));
        dev.carType = c.getInt(c.getColumnIndexOrThrow(CAR_TYPE));
        // Only a stored 1 gives true; 0 or any other number leaves auto download off.
        dev.isAutoDown = c.getInt(c.getColumnIndexOrThrow(AUTO_DOWN)) == 1;
        dev.time = c.getLong(c.getColumnIndexOrThrow(LAST_TIME));
        return dev;
    }
}
