/*
 * Shared storage code for the photo and video tables: the common column set, conversion between
 * items and rows, and a family of queries, all sent to one table Uri through the content resolver.
 * Subclasses supply a new item, their own extra columns and how to read them, and toValues and
 * fromCursor call these after handling the shared fields. Each list query goes through one helper
 * that sorts newest first with name as tie-break and stops at a limit, and single-item lookups
 * take the first row of that order. Counts use a separate count(*) query instead of loading rows.
 */
package com.bririrex.app.sdk.bz.media.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.provider.BaseProvider;
import com.bririrex.app.sdk.provider.schema.ColumnDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件表（照片表与视频表共用的列和查询）。Rows marked deleted are left out of every query
 * unless a method says otherwise; lists are newest first.
 */
public abstract class MediaDao<T extends MediaItem> extends BaseProvider {
    /**
     * Newest create_date first, ties broken by name, so queryFirst returns the newest match.
     */
    static final String ORDER = "create_date DESC, name ASC";
    /**
     * Appended with AND to hide rows the user deleted; methods taking withDeleted drop it when
     * that flag is true.
     */
    static final String NOT_DELETED = "is_deleted = 0";

    /**
     * Table this instance reads and writes; queries, inserts, updates, deletes and change notices
     * all go to it.
     */
    private final Uri contentUri;

    MediaDao(Context context, Uri contentUri) {
        super(context);
        this.contentUri = contentUri;
    }

    /**
     * A new mutable list on each call, so a subclass can append its own columns, as ImageContract
     * does.
     */
    static List<ColumnDef> getMediaColumns() {
        List<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("name", "VARCHAR", null));
        columns.add(new ColumnDef("file_path", "VARCHAR", null));
        columns.add(new ColumnDef("remote_path", "VARCHAR", null));
        columns.add(new ColumnDef("thumb_path", "VARCHAR", null));
        columns.add(new ColumnDef("file_type", "INTEGER", "0"));
        columns.add(new ColumnDef("type", "INTEGER", "0"));
        columns.add(new ColumnDef("dev_key", "INTEGER", "0"));
        columns.add(new ColumnDef("event_id", "INTEGER", "0"));
        columns.add(new ColumnDef("create_date", "BIGINT", "0"));
        columns.add(new ColumnDef("file_size", "BIGINT", "0"));
        columns.add(new ColumnDef("is_down_finish", "TINYINT", "0"));
        columns.add(new ColumnDef("is_deleted", "TINYINT", "0"));
        columns.add(new ColumnDef("is_favorite", "TINYINT", "0"));
        columns.add(new ColumnDef("is_locked", "TINYINT", "0"));
        columns.add(new ColumnDef("is_custom", "TINYINT", "0"));
        return columns;
    }

    /**
     * Lets fromCursor create the subclass's own item type before filling the shared fields.
     */
    protected abstract T newItem();

    /** Columns only one of the two tables has. */
    protected abstract void putValues(ContentValues values, T item);

    /**
     * Called after the shared fields are read, with the cursor still on the current row.
     */
    protected abstract void readValues(Cursor cursor, T item);

    /**
     * Booleans go in as 1 or 0; putValues runs last, so a subclass value would win for any key it
     * shares with these.
     */
    private ContentValues toValues(T item) {
        ContentValues values = new ContentValues();
        values.put("name", item.name);
        values.put("file_path", item.filePath);
        values.put("remote_path", item.remotePath);
        values.put("thumb_path", item.thumbPath);
        values.put("file_type", item.fileType);
        values.put("type", item.type);
        values.put("dev_key", item.deviceKey);
        values.put("event_id", item.eventId);
        values.put("create_date", item.createTime);
        values.put("file_size", item.fileSize);
        values.put("is_down_finish", item.downloaded ? 1 : 0);
        values.put("is_deleted", item.deleted ? 1 : 0);
        values.put("is_favorite", item.favorite ? 1 : 0);
        values.put("is_locked", item.locked ? 1 : 0);
        values.put("is_custom", item.isCustom ? 1 : 0);
        putValues(values, item);
        return values;
    }

    private T fromCursor(Cursor cursor) {
        T item = newItem();
        item.id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        item.name = cursor.getString(cursor.getColumnIndex("name"));
        item.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        item.remotePath = cursor.getString(cursor.getColumnIndex("remote_path"));
        item.thumbPath = cursor.getString(cursor.getColumnIndex("thumb_path"));
        item.fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
        item.type = cursor.getInt(cursor.getColumnIndex("type"));
        item.deviceKey = cursor.getInt(cursor.getColumnIndex("dev_key"));
        item.eventId = cursor.getInt(cursor.getColumnIndex("event_id"));
        item.createTime = cursor.getLong(cursor.getColumnIndex("create_date"));
        item.fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        // Each flag reads as true only for exactly 1; any other stored value reads as false.
        item.downloaded = cursor.getInt(cursor.getColumnIndex("is_down_finish")) == 1;
        item.deleted = cursor.getInt(cursor.getColumnIndex("is_deleted")) == 1;
        item.favorite = cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1;
        item.locked = cursor.getInt(cursor.getColumnIndex("is_locked")) == 1;
        item.isCustom = cursor.getInt(cursor.getColumnIndex("is_custom")) == 1;
        readValues(cursor, item);
        return item;
    }

    /**
     * Rows matching the selection, newest first; limit 0 or less means all.
     */
    protected List<T> query(String selection, String[] args, int limit) {
        // The limit is checked before moveToNext, so no row past it is read. Example: limit 1
        // reads one row and stops; a null cursor gives an empty list.
        List<T> items = new ArrayList<T>();
        Cursor cursor = mContext.getContentResolver().query(contentUri, null, selection, args, ORDER);
        if (cursor != null) {
            while ((limit <= 0 || items.size() < limit) && cursor.moveToNext()) {
                items.add(fromCursor(cursor));
            }
            cursor.close();
        }
        return items;
    }

    protected T queryFirst(String selection, String[] args) {
        // Limit 1 with the newest-first order gives the newest match, or null when none match.
        List<T> items = query(selection, args, 1);
        return items.isEmpty() ? null : items.get(0);
    }

    protected int count(String selection, String[] args) {
        int count = 0;
        // Asks only for count(*), read from the single result row; a null cursor or no row gives
        // 0.
        Cursor cursor = mContext.getContentResolver().query(contentUri, new String[]{"count(*)"}, selection, args, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void insert(Object model) {
        mContext.getContentResolver().insert(contentUri, toValues((T) model));
    }

    /**
     * Writes the item over the row of the same device and name (or, for local files, path).
     */
    @SuppressWarnings("unchecked")
    @Override
    public int update(Object model) {
        T item = (T) model;
        // Items with a name match on device key and name; nameless ones match on file path. The
        // result is the number of rows changed.
        if (item.name != null) {
            return mContext.getContentResolver().update(contentUri, toValues(item), "dev_key = ? AND name = ?",
                    new String[]{String.valueOf(item.deviceKey), item.name});
        }
        return mContext.getContentResolver().update(contentUri, toValues(item), "file_path = ?",
                new String[]{item.filePath});
    }

    /**
     * Removes the rows of the files of that name.
     */
    public int delete(String name) {
        // Matches the name across every device key and whether or not the row is marked deleted.
        return mContext.getContentResolver().delete(contentUri, "name = ?", new String[]{name});
    }

    public int deleteByEvent(int eventId) {
        // Removes every file row of that event, marked deleted or not.
        return mContext.getContentResolver().delete(contentUri, "event_id = ?", new String[]{String.valueOf(eventId)});
    }

    /**
     * The file of that name; with withDeleted also a file the user deleted. No name, no file.
     */
    public T query(String name, boolean withDeleted) {
        // A null name returns null without querying the provider.
        if (name == null) {
            return null;
        }
        return queryFirst(withDeleted ? "name = ?" : "name = ? AND " + NOT_DELETED, new String[]{name});
    }

    /**
     * The file kept at that path on the phone; with withDeleted also a file the user deleted.
     */
    public T find(String path, boolean withDeleted) {
        // The newest row at that path, or null.
        return queryFirst(withDeleted ? "file_path = ?" : "file_path = ? AND " + NOT_DELETED, new String[]{path});
    }

    @Override
    public List<T> queryAll() {
        // All undeleted files of any type, newest first.
        return query(NOT_DELETED, null, 0);
    }

    /**
     * The favourite files, or with favorite false all others; limit 0 or less means all.
     */
    public List<T> query(boolean favorite, int limit) {
        // is_favorite is matched as the string "1" or "0".
        return query("is_favorite = ? AND " + NOT_DELETED, new String[]{favorite ? "1" : "0"}, limit);
    }

    public List<T> queryTopSize(int limit) {
        // The newest undeleted files of any type, up to limit; 0 or less means all.
        return query(NOT_DELETED, null, limit);
    }

    public List<T> queryByType(int type) {
        // Limit 0 returns every undeleted file of that type.
        return queryAllTopSize(type, 0);
    }

    public List<T> queryAllTopSize(int type, int limit) {
        return query("type = ? AND " + NOT_DELETED, new String[]{String.valueOf(type)}, limit);
    }

    /**
     * Urgent (locked) files, or with urgent false all others.
     */
    public List<T> queryAllFiltered(boolean urgent) {
        // Limit 0 returns every matching file.
        return queryTopSizeByFlag(urgent, 0);
    }

    public List<T> queryTopSizeByFlag(boolean urgent, int limit) {
        return query((urgent ? "file_type = 3" : "file_type <> 3") + " AND " + NOT_DELETED, null, limit);
    }

    public List<T> queryAllByAlbumId(long albumId) {
        // The album id is matched against the event_id column.
        return queryTopSizeByAlbumId(albumId, 0);
    }

    public List<T> queryTopSizeByAlbumId(long albumId, int limit) {
        return query("event_id = ? AND " + NOT_DELETED, new String[]{String.valueOf(albumId)}, limit);
    }

    public T queryFirstByEvent(int eventId) {
        // Newest undeleted file of that event, or null.
        return queryFirst("event_id = ? AND " + NOT_DELETED, new String[]{String.valueOf(eventId)});
    }

    public int countByEvent(int eventId) {
        // Counts with count(*) rather than loading the rows.
        return count("event_id = ? AND " + NOT_DELETED, new String[]{String.valueOf(eventId)});
    }

    /**
     * Newest file of the given type.
     */
    public T queryLatest(int type) {
        return queryFirst("type = ? AND " + NOT_DELETED, new String[]{String.valueOf(type)});
    }

    public int countLatest(int type) {
        // Counts every undeleted file of that type, not only the newest one.
        return count("type = ? AND " + NOT_DELETED, new String[]{String.valueOf(type)});
    }

    public T queryFirstInternal() {
        // Newest undeleted file of any type, or null when there is none.
        return queryFirst(NOT_DELETED, null);
    }

    public int countInternal() {
        return count(NOT_DELETED, null);
    }

    /**
     * Files of the device that were downloaded from it (not the phone's own files kept with them).
     */
    public List<T> queryLocal(long deviceKey) {
        // A row must have the device key, a finished download and a file_type other than 0, and
        // must not be marked deleted.
        return query("dev_key = ? AND file_type <> 0 AND is_down_finish = 1 AND " + NOT_DELETED, new String[]{String.valueOf(deviceKey)}, 0);
    }

    /**
     * Files of the device that are still only on the device.
     */
    public List<T> queryRemote(long deviceKey) {
        return query("dev_key = ? AND is_down_finish = 0", new String[]{String.valueOf(deviceKey)}, 0);
    }

    /**
     * Tells the views showing the files that they changed.
     */
    public void notifyChanged(String[] paths) {
        // Notifies observers registered on this table's Uri, with no observer excluded.
        mContext.getContentResolver().notifyChange(contentUri, null);
    }
}
