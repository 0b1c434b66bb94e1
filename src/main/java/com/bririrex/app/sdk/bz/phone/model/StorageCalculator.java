package com.bririrex.app.sdk.bz.phone.model;

import android.os.StatFs;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.util.List;

/**
 * Space on the phone's storage: the album's videos and photos, the rest in use and the free space,
 * in bytes. The album's share is known after the first refresh().
 */
public class StorageCalculator {
    public long videoBytes;
    public long photoBytes;
    /** The album's size limit in bytes, as the settings screen last gave it. */
    public long limitBytes;
    private long totalBytes;
    private long freeBytes;

    public StorageCalculator() {
        readSpace();
    }

    /**
     * Reads the storage's size and free space again and adds up the album files kept on the
     * phone. Runs off the main thread.
     */
    public void refresh() {
        readSpace();
        MediaManager media = SdkManager.getInstance().configManager;
        videoBytes = sumLocalFiles(media.videoDao.queryAll());
        photoBytes = sumLocalFiles(media.photoDao.queryAll());
    }

    private void readSpace() {
        try {
            StatFs stat = new StatFs(StoragePaths.getStorageRoot());
            totalBytes = stat.getTotalBytes();
            freeBytes = stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            Logger.error("StorageCalculator", e);
            totalBytes = 0;
            freeBytes = 0;
        }
    }

    private static long sumLocalFiles(List<? extends MediaItem> items) {
        long sum = 0;
        for (MediaItem item : items) {
            if (item.downloaded && item.filePath != null) {
                sum += new File(item.filePath).length();
            }
        }
        return sum;
    }

    public long getTotalSpace() {
        return totalBytes;
    }

    public long getFreeBytes() {
        return freeBytes;
    }

    /**
     * Space in use on the storage that is not the album's.
     */
    public long getOtherBytes() {
        return Math.max(0, totalBytes - freeBytes - videoBytes - photoBytes);
    }

    /**
     * The most the album can take: what it holds now plus the free space.
     */
    public long getMaxSize() {
        return videoBytes + photoBytes + freeBytes;
    }

    /**
     * @param sizeLimit the album's limit in megabytes
     */
    public boolean isOverLimit(long sizeLimit) {
        return videoBytes + photoBytes > sizeLimit * 1024 * 1024;
    }

    public String getVideoSize() {
        return FileUtils.formatSize(videoBytes);
    }

    public String getPhotoSize() {
        return FileUtils.formatSize(photoBytes);
    }
}
