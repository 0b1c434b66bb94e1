/*
 * Builds the date-grouped media map for AlbumThumbActivity and installs it in the activity's
 * adapter. doInBackground calls loadAlbumItems, which picks DAO queries from the activity's
 * deleteMode, deleteModeType, fileListKey, fromCamerasFragment and cameraId, merges photos and
 * videos into one list and hands it to activity.groupByDate. onPostExecute passes the map to
 * onAlbumsLoaded, which replaces activity.dateGroups, re-sorts the sections and refreshes
 * activity.items and the toolbar. The loader also sets activity.loaded along the way.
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

class AlbumListLoader extends SimpleTask {
    final AlbumThumbActivity activity;
    
    AlbumListLoader(AlbumThumbActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        // The cast expects the map that loadAlbumItems returned through doInBackground.
        onAlbumsLoaded((HashMap<String, List<MediaItem>>)result);
    }

    @Override
    protected Object doInBackground(Object param) {
        return loadAlbumItems(param);
    }

    protected HashMap<String, List<MediaItem>> loadAlbumItems(Object param) {
        HashMap<String, List<MediaItem>> R = new HashMap<String, List<MediaItem>>();
        
        List<MediaItem> photos = new ArrayList<MediaItem>();
        // Delete mode ignores fileListKey: deleteModeType 0 reads every photo, and any other value
        // reads every video.
        if (activity.deleteMode) {
            if (activity.deleteModeType == 0) {
                photos.addAll(activity.fileManager.photoDao.queryAll());
            }else{
                photos.addAll(activity.fileManager.videoDao.queryAll());
            }
        }else if (activity.fileListKey == -10) {
            List<PhotoItem> tmp = activity.fileManager.photoDao.queryAll();
            if (tmp != null && tmp.size() > 0) {
                photos.addAll(tmp);
                // loaded is set only when a photo query returns at least one row; video results
                // never set it.
                activity.loaded = true;
            }
        }else if (activity.fileListKey == -20) {
            photos.addAll(activity.fileManager.videoDao.queryAll());
        }else if (activity.fileListKey == -30) {
            // Keys -30 and -40 each add photos and then videos: queryByType(0) serves -30 and
            // queryAllFiltered(true) serves -40.
            List<PhotoItem> tmp = activity.fileManager.photoDao.queryByType(0);
            if (tmp != null && tmp.size() > 0) {
                photos.addAll(tmp);
                activity.loaded = true;
            }
            photos.addAll(activity.fileManager.videoDao.queryByType(0));
        }else if (activity.fileListKey == -40) {
            List<PhotoItem> tmp = activity.fileManager.photoDao.queryAllFiltered(true);
            if (tmp != null && tmp.size() > 0) {
                photos.addAll(tmp);
                activity.loaded = true;
            }
            photos.addAll(activity.fileManager.videoDao.queryAllFiltered(true));
        }else {
            // Any other key is used as an album id, so key 7 reads the photos and videos of album
            // 7.
            List<PhotoItem> tmp = activity.fileManager.photoDao.queryAllByAlbumId(activity.fileListKey);
            if (tmp != null && tmp.size() > 0) {
                photos.addAll(tmp);
                activity.loaded = true;
            }
            // When the screen was opened from the cameras fragment and cameraId is associated,
            // items stored under cameraId are merged in too, giving photos and videos each a
            // second query.
            if (activity.fromCamerasFragment && EventRecord.isAssociated(activity.cameraId, true)) {
                Logger.info("AlbumThumbActivity", "imageDao.queryAllByAlbumId associateDev");
                tmp = activity.fileManager.photoDao.queryAllByAlbumId(activity.cameraId);
                if (tmp != null && tmp.size() > 0) {
                    photos.addAll(tmp);
                    activity.loaded = true;
                }
            }
            photos.addAll(activity.fileManager.videoDao.queryAllByAlbumId((long)(activity.fileListKey)));
            if (activity.fromCamerasFragment && EventRecord.isAssociated(activity.cameraId, true)) {
                Logger.info("AlbumThumbActivity", "videoDao.queryAllByAlbumId associateDev");
                photos.addAll(activity.fileManager.videoDao.queryAllByAlbumId((long)(activity.cameraId)));
            }
        }
        // groupByDate receives the merged list and the empty map R, and R is returned after that
        // call.
        activity.groupByDate(photos, R);
        
        return R;
    }
    
    /**
     * A null or empty result finishes the activity. Otherwise the section map is replaced and the
     * keys are re-sorted. updateToolbarEntries runs in both cases.
     */
    protected void onAlbumsLoaded(HashMap<String, List<MediaItem>> R) {
        if (R == null || R.isEmpty()) {
            activity.finish();
        }else {
            // The list is invalidated before dateGroups is cleared. refreshSections must follow
            // putAll because it reads the keys of dateGroups, and getAllPhotos then flattens the
            // sections in the new key order.
            activity.adapter.notifyDataSetInvalidated();
            activity.dateGroups.clear();
            activity.dateGroups.putAll(R);
            activity.adapter.refreshSections();
            activity.items = activity.adapter.getAllPhotos();
        }
        activity.updateToolbarEntries();
    }
}
