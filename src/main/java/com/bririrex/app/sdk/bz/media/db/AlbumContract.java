/*
 * Maps album records to and from rows of the album table through the app's content provider: each
 * record's name, device id and bssid, keyed by its _ID. insert writes the record's own id as the
 * row's _ID, and update and queryById find rows by that id. Every read goes through one query
 * helper that builds records in ascending _ID order.
 */
package com.bririrex.app.sdk.bz.media.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.provider.BaseProvider;
import com.bririrex.app.sdk.provider.ProviderContract;
import com.bririrex.app.sdk.provider.schema.ColumnDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册表：每台记录仪一个相册，_ID 为设备 key
 */
public class AlbumContract extends BaseProvider {

    /** 相册表的Uri */
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("valbum").build();

    public AlbumContract(Context context) {
        super(context);
    }

    /**
     * The three data columns, in a new list on each call; _ID is not among them.
     */
    public static List<ColumnDef> getColumns() {
        List<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("name", "VARCHAR", null));
        columns.add(new ColumnDef("dev_id", "BIGINT", "0"));
        columns.add(new ColumnDef("bssid", "VARCHAR", null));
        return columns;
    }

    /**
     * Leaves _ID out, so update never rewrites a row's key and insert has to add it itself.
     */
    private ContentValues toValues(EventRecord record) {
        ContentValues values = new ContentValues();
        values.put("name", record.name);
        values.put("dev_id", record.deviceId);
        values.put("bssid", record.bssid);
        return values;
    }

    /**
     * The record keeps its id, which is the device key of its files.
     */
    @Override
    public void insert(Object model) {
        EventRecord record = (EventRecord) model;
        ContentValues values = toValues(record);
        values.put(BaseColumns._ID, record.id);
        mContext.getContentResolver().insert(CONTENT_URI, values);
    }

    @Override
    public int update(Object model) {
        EventRecord record = (EventRecord) model;
        // Returns the number of rows changed, 0 when no row has the record's id.
        return mContext.getContentResolver().update(CONTENT_URI, toValues(record), BaseColumns._ID + " = ?",
                new String[]{String.valueOf(record.id)});
    }

    private List<EventRecord> query(String selection, String[] args) {
        List<EventRecord> records = new ArrayList<EventRecord>();
        // Sorted by _ID ascending; a null cursor gives an empty list.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, null, selection, args, BaseColumns._ID);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                EventRecord record = new EventRecord();
                record.id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                record.name = cursor.getString(cursor.getColumnIndex("name"));
                record.deviceId = cursor.getLong(cursor.getColumnIndex("dev_id"));
                record.bssid = cursor.getString(cursor.getColumnIndex("bssid"));
                records.add(record);
            }
            // Closed once every row is read so the cursor is released.
            cursor.close();
        }
        return records;
    }

    @Override
    public List<EventRecord> queryAll() {
        return query(null, null);
    }

    public List<EventRecord> queryByDevice(long deviceId) {
        // All albums of one device id, lowest _ID first.
        return query("dev_id = ?", new String[]{String.valueOf(deviceId)});
    }

    public EventRecord queryById(int id) {
        List<EventRecord> records = query(BaseColumns._ID + " = ?", new String[]{String.valueOf(id)});
        // The first match, or null when no row has that id.
        return records.isEmpty() ? null : records.get(0);
    }
}
