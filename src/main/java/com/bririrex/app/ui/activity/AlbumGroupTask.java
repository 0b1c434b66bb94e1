/*
 * Loads photos and videos for the album screen and groups them into a map through the activity's
 * groupByDate. doInBackground picks the queries from the activity's state: delete mode first, then
 * fileListKey. Each query asks for at most 40 items. onPostExecute then copies the finished map
 * into the activity's dateGroups and rebuilds the adapter from it. The query step sets
 * activity.loaded to true only when a photo query returns at least one item.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.SimpleTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AlbumGroupTask extends SimpleTask {
    final AlbumThumbActivity activity;

    AlbumGroupTask(AlbumThumbActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Object param) {
        // Raw cast: the map built by queryAlbumGroups arrives typed as Object.
        applyAlbumGroups((HashMap) param);
    }

    @Override
    protected Object doInBackground(Object param) {
        return queryAlbumGroups(param);
    }

    protected void applyAlbumGroups(HashMap<String, List<MediaItem>> data) {
        // Order matters: the adapter is invalidated, dateGroups is refilled in place, and the
        // sections are refreshed before items is read. items therefore reflects the new groups.
        activity.adapter.notifyDataSetInvalidated();
        activity.dateGroups.clear();
        activity.dateGroups.putAll(data);
        activity.adapter.refreshSections();
        activity.items = activity.adapter.getAllPhotos();
    }

    protected HashMap<String, List<MediaItem>> queryAlbumGroups(Object param) {
        HashMap<String, List<MediaItem>> data = new HashMap<>();
        List<MediaItem> mediaItems = new ArrayList<>();

        // Delete mode overrides fileListKey. A deleteModeType of 0 lists photos, and any other
        // value lists videos.
        if (activity.deleteMode) { // 管理状态取所有数据
            if (activity.deleteModeType == 0) {
                mediaItems.addAll(activity.fileManager.photoDao.queryTopSize(40));
            } else {
                mediaItems.addAll(activity.fileManager.videoDao.queryTopSize(40));
            }
        } else if (activity.fileListKey == -10) {
            List<PhotoItem> photoItems = activity.fileManager.photoDao.queryTopSize(40);
            if (photoItems != null && photoItems.size() > 0) {
                mediaItems.addAll(photoItems);
                activity.loaded = true;
            }
        } else if (activity.fileListKey == -20) {
            mediaItems.addAll(activity.fileManager.videoDao.queryTopSize(40));
        } else if (activity.fileListKey == -30) {
            List<PhotoItem> photoItems = activity.fileManager.photoDao.queryAllTopSize(0, 40);
            if (photoItems != null && photoItems.size() > 0) {
                mediaItems.addAll(photoItems);
                activity.loaded = true;
            }
            mediaItems.addAll(activity.fileManager.videoDao.queryAllTopSize(0, 40));
        } else if (activity.fileListKey == -40) {
            List<PhotoItem> photoItems = activity.fileManager.photoDao.queryTopSizeByFlag(true, 40);
            if (photoItems != null && photoItems.size() > 0) {
                mediaItems.addAll(photoItems);
                activity.loaded = true;
            }
            mediaItems.addAll(activity.fileManager.videoDao.queryTopSizeByFlag(true, 40));
        } else { // 按相册查询
            // Any other key is used as an album id. The order is album photos, then camera photos,
            // then album videos, then camera videos. The camera queries run only when the screen
            // was opened from the cameras fragment and cameraId is associated. With four queries
            // of 40, this branch can gather up to 160 items.
            List<PhotoItem> photoItems = activity.fileManager.photoDao.queryTopSizeByAlbumId(activity.fileListKey, 40);
            if (photoItems != null && photoItems.size() > 0) {
                mediaItems.addAll(photoItems);
                activity.loaded = true;
            }
            if (activity.fromCamerasFragment && EventRecord.isAssociated(activity.cameraId, true)) {
                Logger.log("AlbumThumbActivity", "imageDao.queryTopSizeByAlbumId associateDev");
                photoItems = activity.fileManager.photoDao.queryTopSizeByAlbumId(activity.cameraId, 40);
                if (photoItems != null && photoItems.size() > 0) {
                    mediaItems.addAll(photoItems);
                    activity.loaded = true;
                }
            }
            mediaItems.addAll(activity.fileManager.videoDao.queryTopSizeByAlbumId(activity.fileListKey, 40));
            if (activity.fromCamerasFragment && EventRecord.isAssociated(activity.cameraId, true)) {
                Logger.log("AlbumThumbActivity", "videoDao.queryTopSizeByAlbumId associateDev");
                mediaItems.addAll(activity.fileManager.videoDao.queryTopSizeByAlbumId(activity.cameraId, 40));
            }
        }

        // 分组填充到data
        activity.groupByDate(mediaItems, data);

        return data;
    }

}
