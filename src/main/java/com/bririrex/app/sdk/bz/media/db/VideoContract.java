/*
 * Stores VideoFile records in the video table behind CONTENT_URI, building on MediaDao's shared
 * media handling. getColumns adds five video columns to the media schema, and putValues and
 * readValues copy those same five fields to and from a row, so a column renamed in one must be
 * renamed in all three.
 */
package com.bririrex.app.sdk.bz.media.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.provider.ProviderContract;
import com.bririrex.app.sdk.provider.schema.ColumnDef;

import java.util.List;

/**
 * 视频表
 */
public class VideoContract extends MediaDao<VideoFile> {

    /** 视频表的Uri */
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("vvideo").build();

    public VideoContract(Context context) {
        super(context, CONTENT_URI);
    }

    /**
     * Starts from the media columns and appends start_time, end_time and duration as BIGINT and
     * latitude and longitude as DOUBLE, each defaulting to 0.
     */
    public static List<ColumnDef> getColumns() {
        List<ColumnDef> columns = getMediaColumns();
        columns.add(new ColumnDef("start_time", "BIGINT", "0"));
        columns.add(new ColumnDef("end_time", "BIGINT", "0"));
        columns.add(new ColumnDef("duration", "BIGINT", "0"));
        columns.add(new ColumnDef("latitude", "DOUBLE", "0"));
        columns.add(new ColumnDef("longitude", "DOUBLE", "0"));
        return columns;
    }

    @Override
    protected VideoFile newItem() {
        return new VideoFile();
    }

    @Override
    protected void putValues(ContentValues values, VideoFile item) {
        values.put("start_time", item.startTime);
        values.put("end_time", item.endTime);
        values.put("duration", item.duration);
        values.put("latitude", item.latitude);
        values.put("longitude", item.longitude);
    }

    @Override
    protected void readValues(Cursor cursor, VideoFile item) {
        item.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
        item.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
        item.duration = cursor.getLong(cursor.getColumnIndex("duration"));
        item.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        item.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
    }
}
