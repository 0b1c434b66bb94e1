/*
 * Follows one video transfer and copies its events into the manager's videoProgress, video table
 * and callback. onStart records the reported size on item and on the progress, then updates the
 * row already stored for this filePath or inserts item, and holds that object in currentItem for
 * onFinish. A finished file is accepted only at 1000 bytes or more and not below the recorded
 * size; it is then marked downloaded, refreshed, optionally post-processed and its task removed.
 * Any other outcome runs onError, and both failures and stops delete the local file.
 */
package com.bririrex.app.sdk.sync.bs;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;

class VideoDownloadListener implements DownloadListener {
    final VideoFile item;
    final File file;
    final MediaDownloadManager manager;
    /**
     * Null until onStart; onFinish marks this object downloaded, so onStart must come first.
     */
    VideoFile currentItem;

    VideoDownloadListener(MediaDownloadManager manager, VideoFile item, File file) {
        this.manager = manager;
        this.item = item;
        this.file = file;
        currentItem = null;
    }

    @Override
    public void onStart(long totalSize) {
        manager.videoProgress.totalSize = totalSize;
        item.fileSize = totalSize;
        currentItem = manager.db.videoDao.query(item.filePath, false);
        if (currentItem == null) {
            currentItem = item;
            manager.db.videoDao.insert(item);
        } else {
            currentItem.fileSize = totalSize;
            manager.db.videoDao.update(currentItem);
        }
        if (manager.callback != null) {
            manager.callback.onStart(manager.videoProgress);
        }
    }

    @Override
    public void onFinish(String fullPath) {
        // Example: a recorded size of 5000 and a 4096-byte file on disk fail the size check, so
        // the task goes to onError and counts a retry.
        if (file.length() >= 1000 && file.length() >= item.fileSize) {
            manager.removeTask(item.filePath);
            currentItem.downloaded = true;
            manager.db.videoDao.updateDownState(currentItem);
            manager.db.videoDao.refresh(new String[]{currentItem.filePath});
            Logger.info("DownloadMgr", item.filePath + " download finish, downSize = " + file.length());
            if (manager.needPostProcess(item)) {
                manager.postProcess(item);
            }
            if (manager.callback != null) {
                manager.callback.onFinish(manager.videoProgress);
            }
        } else {
            // 下载不完整：调试模式下保留一份到错误目录
            if (SdkConfig.isDebug) {
                String destErrorDir = StoragePaths.rootDir + "errorFile/";
                FileUtils.createDir(destErrorDir);
                // In debug builds the incomplete file is copied into rootDir's errorFile folder
                // before onError deletes it.
                FileUtils.copyFile(fullPath, destErrorDir + FileUtils.getFileName(fullPath));
            }
            onError(null);
        }
    }

    @Override
    public void onProgress(long value) {
        manager.videoProgress.downloadedSize = value;
        if (manager.callback != null) {
            manager.callback.onProgress(manager.videoProgress);
        }
    }

    @Override
    public boolean checkPaused() {
        boolean wwanDown = (manager.device.downMode == 1 && manager.device.wwanInfo.enabled);
        if (wwanDown) {
            manager.stopDownload();
        }
        return manager.videoStopped || wwanDown;
    }

    @Override
    public void onError(DownloadError e) {
        item.retryCount++;
        // Failures one and two leave the task with the manager; the third one removes it.
        if (item.retryCount >= 3) {
            manager.removeTask(item.filePath);
        }
        Logger.debug("DownloadMgr", item.filePath + " download error, downSize = " + file.length());
        file.delete();
        if (manager.callback != null) {
            manager.callback.onError(manager.videoProgress);
        }
    }

    @Override
    public void onStop(String fullPath) {
        Logger.debug("DownloadMgr", item.filePath + " download stopped, downSize = " + file.length());
        // A stopped transfer does not count as a retry, but its partial file is still deleted.
        file.delete();
        if (manager.callback != null) {
            manager.callback.onStop(manager.videoProgress);
        }
    }
}
