/*
 * Tracks one photo transfer and mirrors each event into the manager's shared photoProgress, its
 * photo table and its callback. onStart stores the size the transfer reports, then updates the row
 * already stored for this filePath or inserts item, and keeps whichever object it used in
 * currentItem. onFinish accepts the file only when it is at least 1000 bytes and no smaller than
 * that size; otherwise it hands over to onError. onError and onStop delete the local file, and
 * onError drops the task from the manager once retryCount reaches 3.
 */
package com.bririrex.app.sdk.sync.bs;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;

class PhotoDownloadListener implements DownloadListener {
    final PhotoItem item;
    final MediaDownloadManager manager;
    final File file;
    /**
     * Set by onStart and read by onFinish, so onFinish needs onStart to have run first.
     */
    PhotoItem currentItem;

    PhotoDownloadListener(MediaDownloadManager manager, PhotoItem item, File file) {
        this.manager = manager;
        this.item = item;
        this.file = file;
        currentItem = null;
    }

    @Override
    public void onStart(long totalSize) {
        item.fileSize = totalSize;
        manager.photoProgress.totalSize = totalSize;
        currentItem = manager.db.photoDao.query(item.filePath, false);
        if (currentItem == null) {
            currentItem = item;
            manager.db.photoDao.insert(item);
        } else {
            // The stored row gets the new size too, because this object, not item, is what update
            // and the later updateDownState write.
            currentItem.fileSize = totalSize;
            manager.db.photoDao.update(currentItem);
        }
        if (manager.callback != null) {
            manager.callback.onStart(manager.photoProgress);
        }
    }

    @Override
    public void onFinish(String fullPath) {
        // Example: a reported size of 2048 accepts a 2048-byte file, while a 900-byte file fails
        // the 1000-byte floor whatever size was reported.
        if (file.length() >= 1000 && file.length() >= item.fileSize) {
            manager.removeTask(item.filePath);
            currentItem.downloaded = true;
            manager.db.photoDao.updateDownState(currentItem);
            manager.db.photoDao.refresh(new String[]{currentItem.filePath});
            Logger.debug("DownloadMgr", item.filePath + " download finish, downSize = " + file.length());
            if (manager.needPostProcess(item)) {
                manager.postProcess(item);
            }
            if (manager.callback != null) {
                manager.callback.onFinish(manager.photoProgress);
            }
        } else {
            // 下载不完整：调试模式下保留一份到错误目录
            if (SdkConfig.isDebug) {
                String destErrorDir = StoragePaths.rootDir + "errorFile/";
                FileUtils.createDir(destErrorDir);
                FileUtils.copyFile(fullPath, destErrorDir + FileUtils.getFileName(fullPath));
            }
            // A short file counts as a failure, so it gets the same retry counting and file
            // deletion as a transfer error.
            onError(null);
        }
    }

    @Override
    public void onProgress(long value) {
        manager.photoProgress.downloadedSize = value;
        if (manager.callback != null) {
            manager.callback.onProgress(manager.photoProgress);
        }
    }

    @Override
    public boolean checkPaused() {
        // When downMode is 1 and wwanInfo is enabled, manager.stopDownload is called and this
        // transfer also reports paused.
        boolean wwanDown = (manager.device.downMode == 1 && manager.device.wwanInfo.enabled);
        if (wwanDown) {
            manager.stopDownload();
        }
        return manager.photoStopped || wwanDown;
    }

    @Override
    public void onError(DownloadError e) {
        item.retryCount++;
        if (item.retryCount >= 3) {
            manager.removeTask(item.filePath);
        }
        Logger.debug("DownloadMgr", item.filePath + " download error, downSize = " + file.length());
        file.delete();
        if (manager.callback != null) {
            manager.callback.onError(manager.photoProgress);
        }
    }

    @Override
    public void onStop(String fullPath) {
        Logger.debug("DownloadMgr", item.filePath + " download stopped, downSize = " + file.length());
        file.delete();
        if (manager.callback != null) {
            manager.callback.onStop(manager.photoProgress);
        }
    }
}
