package com.bririrex.app.sdk.bz.b.download;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.event.cache.EventCache;
import com.bririrex.app.sdk.bz.event.cache.EventListCache;
import com.bririrex.app.sdk.bz.event.cache.ResMsgHandler;
import com.bririrex.app.sdk.bz.media.db.AlbumContract;
import com.bririrex.app.sdk.bz.media.db.ImageContract;
import com.bririrex.app.sdk.bz.media.db.VideoContract;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 相册管理：照片与视频库、相册（每台设备一个）、收藏、删除，以及从记录仪的自动下载
 */
public class MediaManager extends BaseManager {
    static final String TAG = "MediaManager";

    public ImageContract   photoDao;
    public VideoContract   videoDao;
    public AlbumContract   eventDao;
    public EventCache      eventCache;
    public EventListCache  eventListCache;
    /** Created in init, once SdkManager holds this manager. */
    public MediaDownloadManager downloadManager;
    /** Cameras whose recording starts from the live view without a confirmation. */
    public final RecordConfig recordConfig = new RecordConfig();

    public MediaManager(Context context) {
        super(context);
        photoDao = new ImageContract(context);
        videoDao = new VideoContract(context);
        eventDao = new AlbumContract(context);
        eventCache = new EventCache(this);
        eventListCache = new EventListCache(this);
    }

    @Override
    public void init() {
        downloadManager = new MediaDownloadManager();
        CommandSender.addHandler(new ResMsgHandler());
    }

    @Override
    public void initData() {
        eventCache.reload();
    }

    /**
     * Makes the album of each device the files come from, then reloads the folders.
     */
    public void updateDeviceFiles(List<MediaItem> items) {
        Set<Integer> keys = new HashSet<Integer>();
        for (MediaItem item : items) {
            keys.add(item.deviceKey);
        }
        for (DeviceInfo device : SdkManager.getInstance().settingsManager.getDevices()) {
            int key = EventRecord.getDeviceKey(device);
            if (keys.contains(key) && eventDao.queryById(key) == null) {
                eventDao.insert(new EventRecord(device));
            }
        }
        eventCache.reload();
    }

    /**
     * Name of the album of that key, or null when there is no such album.
     */
    public String getAlbumName(int key) {
        EventRecord record = eventDao.queryById(key);
        return record == null ? null : record.name;
    }

    /**
     * The saved device whose album has that key, or null (fixed folders and local files have
     * none).
     */
    public DeviceInfo getDevice(int key) {
        for (DeviceInfo device : SdkManager.getInstance().settingsManager.getDevices()) {
            if (EventRecord.getDeviceKey(device) == key) {
                return device;
            }
        }
        return null;
    }

    /**
     * Files of the device's album, photos first.
     */
    public ArrayList<MediaItem> getMediaItems(DeviceInfo device) {
        int key = EventRecord.getDeviceKey(device);
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        items.addAll(photoDao.queryAllByAlbumId(key));
        items.addAll(videoDao.queryAllByAlbumId(key));
        return items;
    }

    /**
     * Files of the device that are still only on the device, waiting to be downloaded.
     */
    public ArrayList<MediaItem> getPendingItems(DeviceInfo device) {
        int key = EventRecord.getDeviceKey(device);
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        items.addAll(photoDao.queryRemote(key));
        items.addAll(videoDao.queryRemote(key));
        return items;
    }

    public void refresh() {
        eventCache.reload();
        notifyMessage(196611, null);
    }

    /**
     * Records a file saved on the phone (a snapshot, a saved frame or clip) in the album of the
     * device it shows, or with the phone's own files when there is none.
     */
    public void addFile(File file, boolean isVideo, DeviceInfo device) {
        MediaItem item = isVideo ? new VideoFile() : new PhotoItem();
        item.name = file.getName();
        item.filePath = file.getAbsolutePath();
        item.fileType = 0;
        item.deviceKey = EventRecord.getDeviceKey(device);
        item.eventId = item.deviceKey;
        item.createTime = file.lastModified();
        item.fileSize = file.length();
        item.downloaded = true;
        if (isVideo) {
            videoDao.insert(item);
            videoDao.notifyChanged(new String[]{item.filePath});
        } else {
            photoDao.insert(item);
            photoDao.notifyChanged(new String[]{item.filePath});
        }
        refresh();
    }

    /**
     * Adds the files to the phone's media library, so gallery apps show them.
     */
    public void scanFiles(String[] paths) {
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    public void setFavorite(String path, boolean favorite) {
        MediaItem item = photoDao.find(path, false);
        if (item == null) {
            item = videoDao.find(path, false);
        }
        if (item == null) {
            return;
        }
        item.favorite = favorite;
        if (item.isVideo()) {
            videoDao.update(item);
        } else {
            photoDao.update(item);
        }
        notifyMessage(196611, null);
    }

    /**
     * Marks the items as favourites, or takes them out of the favourites, and stores them.
     */
    public void updateItems(Collection<MediaItem> items, boolean favorite) {
        for (MediaItem item : items) {
            item.favorite = favorite;
            if (item.isVideo()) {
                videoDao.update(item);
            } else {
                photoDao.update(item);
            }
        }
        notifyMessage(196611, null);
    }

    /**
     * Stores the changes made to a photo.
     */
    public void savePhoto(PhotoItem item) {
        photoDao.update(item);
    }

    /**
     * Deletes the copies on the phone. With keepRecord the files stay listed as deleted, so they
     * are not downloaded again; otherwise their records go too.
     */
    public void deleteItems(Collection<MediaItem> items, boolean keepRecord) {
        for (MediaItem item : items) {
            item.clearCache();
            item.downloaded = false;
            item.deleted = keepRecord;
            if (keepRecord) {
                if (item.isVideo()) {
                    videoDao.update(item);
                } else {
                    photoDao.update(item);
                }
            } else if (item.isVideo()) {
                videoDao.delete(item.name);
            } else {
                photoDao.delete(item.name);
            }
        }
        refresh();
    }

    /**
     * Deletes the files on the phone and, for files of a device, on the device too.
     */
    public void deleteFiles(Collection<MediaItem> items) {
        List<MediaItem> list = new ArrayList<MediaItem>(items);
        for (MediaItem item : list) {
            item.clearCache();
            if (item.fileType == 0) {
                if (item.isVideo()) {
                    videoDao.delete(item.name);
                } else {
                    photoDao.delete(item.name);
                }
            }
        }
        downloadManager.onItemsUpdated(list);
        refresh();
    }

    /**
     * Drops the records of local files that are no longer on the phone; a device file's record
     * stays, listed as deleted, so it is not downloaded again.
     */
    public void cleanup() {
        List<MediaItem> gone = new ArrayList<MediaItem>();
        for (MediaItem item : photoDao.queryAll()) {
            if (item.downloaded && !new File(item.filePath).exists()) {
                gone.add(item);
            }
        }
        for (MediaItem item : videoDao.queryAll()) {
            if (item.downloaded && !new File(item.filePath).exists()) {
                gone.add(item);
            }
        }
        if (!gone.isEmpty()) {
            List<MediaItem> local = new ArrayList<MediaItem>();
            List<MediaItem> remote = new ArrayList<MediaItem>();
            for (MediaItem item : gone) {
                if (item.fileType == 0) {
                    local.add(item);
                } else {
                    remote.add(item);
                }
            }
            if (!remote.isEmpty()) {
                deleteItems(remote, true);
            }
            if (!local.isEmpty()) {
                deleteItems(local, false);
            }
        }
    }

    public boolean deleteLocalFile(String path) {
        MediaItem item = photoDao.find(path, true);
        if (item == null) {
            item = videoDao.find(path, true);
        }
        boolean deleted = FileUtils.deleteFile(path);
        if (item != null) {
            List<MediaItem> items = new ArrayList<MediaItem>();
            items.add(item);
            deleteItems(items, item.fileType != 0);
        }
        Logger.debug(TAG, "deleteLocalFile " + path + ":" + deleted);
        return deleted;
    }

    public boolean deleteDeviceFile(String path) {
        MediaItem item = photoDao.find(path, true);
        if (item == null) {
            item = videoDao.find(path, true);
        }
        if (item == null) {
            return false;
        }
        List<MediaItem> items = new ArrayList<MediaItem>();
        items.add(item);
        deleteFiles(items);
        return true;
    }
}
