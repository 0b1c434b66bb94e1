/*
 * Extends the shared media table code with the photo table's own columns: position, the name of
 * the video taken with the photo, story id and a checked flag. Besides the shared queries it finds
 * photos by time range, by recorded track, by story and by video path, all built on MediaDao's
 * query helpers and its newest-first order.
 */
package com.bririrex.app.sdk.bz.media.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.provider.ProviderContract;
import com.bririrex.app.sdk.provider.schema.ColumnDef;
import com.bririrex.app.sdk.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片表
 */
public class ImageContract extends MediaDao<PhotoItem> {

    /** 照片表的Uri */
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("vimage").build();

    public ImageContract(Context context) {
        super(context, CONTENT_URI);
    }

    public static List<ColumnDef> getColumns() {
        // Starts from the shared media columns and appends the five photo columns.
        List<ColumnDef> columns = getMediaColumns();
        columns.add(new ColumnDef("latitude", "DOUBLE", "0"));
        columns.add(new ColumnDef("longitude", "DOUBLE", "0"));
        columns.add(new ColumnDef("video_name", "VARCHAR", null));
        columns.add(new ColumnDef("story_id", "BIGINT", "0"));
        columns.add(new ColumnDef("is_checked", "TINYINT", "0"));
        return columns;
    }

    /**
     * 设备上已下载的、拍摄时间在 beg 和 end（毫秒）之间的照片
     */
    public List<PhotoItem> getFilesInRange(int deviceKey, long beg, long end) {
        List<PhotoItem> photos = new ArrayList<PhotoItem>();
        // Filtered in memory over the device's downloaded files; both ends are inclusive and the
        // newest-first order is kept. Example: beg 1000 and end 2000 keep photos taken at 1000 and
        // at 2000 but not at 2001.
        for (PhotoItem p : queryLocal(deviceKey)) {
            if (p.createTime >= beg && p.createTime <= end) {
                photos.add(p);
            }
        }
        return photos;
    }

    /**
     * 本地轨迹行驶期间该设备拍摄、已下载的照片
     */
    public List<PhotoItem> queryByTrack(long trackId) {
        // A track missing from the local store gives an empty list rather than null.
        MotionTrack t = TrackManager.getDefault().localStore.queryById(trackId);
        if (t == null) {
            return new ArrayList<PhotoItem>();
        }
        // The device key comes from the track's bssid, and the range runs from the track's start
        // for its total time scaled by 1000; the long literal makes the product long-valued.
        // Example: createTime 5000000 and totalTime 60 give 5000000 to 5060000.
        return getFilesInRange(EventRecord.getDeviceKey(t.devBssid), t.createTime, t.createTime + t.totalTime * 1000L);
    }

    /**
     * 为该故事选取过的照片
     */
    public List<PhotoItem> queryByStoryId(long storyId) {
        // Limit 0 returns every undeleted photo of the story, newest first.
        return query("story_id = ? AND " + NOT_DELETED, new String[]{String.valueOf(storyId)}, 0);
    }

    /**
     * The photo taken with the video at that path: its video_name is the video's file name.
     */
    public PhotoItem queryByVideoPath(String videoPath, boolean withDeleted) {
        // Only the file name is compared, so videos of the same name in different folders match
        // the same photo, and the newest match is returned.
        String name = FileUtils.getFileName(videoPath);
        return queryFirst(withDeleted ? "video_name = ?" : "video_name = ? AND " + NOT_DELETED, new String[]{name});
    }

    @Override
    protected PhotoItem newItem() {
        return new PhotoItem();
    }

    @Override
    protected void putValues(ContentValues values, PhotoItem item) {
        values.put("latitude", item.latitude);
        values.put("longitude", item.longitude);
        values.put("video_name", item.videoName);
        values.put("story_id", item.storyId);
        // Stored as 1 or 0; readValues counts only 1 as checked.
        values.put("is_checked", item.isChecked ? 1 : 0);
    }

    @Override
    protected void readValues(Cursor cursor, PhotoItem item) {
        item.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        item.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        item.videoName = cursor.getString(cursor.getColumnIndex("video_name"));
        item.storyId = cursor.getLong(cursor.getColumnIndex("story_id"));
        item.isChecked = cursor.getInt(cursor.getColumnIndex("is_checked")) == 1;
    }
}
