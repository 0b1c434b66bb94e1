/*
 * Tracks one main video transfer started by DownloadHandler.downloadVideo, keeping the video
 * database record, the handler's videoInfo and the shared state listener current. onStart stores
 * the announced size and creates or updates the record. onFinish accepts the file only at 1000
 * bytes or more and at least that size. It then stores the location, marks the video downloaded,
 * saves and announces the change, and passes the file to the media manager's scan. Failures raise
 * the retry count, delete the file and requeue the item; stops only delete the file and report.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.i.location.GpsInfo;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;

class VideoDownloadListener implements DownloadListener {
    final VideoFile item;
    final File file;
    /**
     * Record found or inserted in onStart and reused by onFinish, which therefore depends on
     * onStart having run first.
     */
    VideoFile videoItem;
    final DownloadHandler handler;

    VideoDownloadListener(DownloadHandler handler, VideoFile item, File file) {
        this.handler = handler;
        this.item = item;
        this.file = file;
        videoItem = null;
    }

    @Override
    public void onStart(long totalLength) {
        handler.videoInfo.totalSize = totalLength;
        item.fileSize = totalLength;
        // Looks up the record by local path; a missing record is inserted from the item, and a
        // found one takes the new size.
        videoItem = handler.handler.videoDao.find(item.filePath, false);
        if (videoItem == null) {
            videoItem = item;
            handler.handler.videoDao.insert(item);
        } else {
            videoItem.fileSize = totalLength;
            handler.handler.videoDao.update(videoItem);
        }
        handler.listener.onStart(handler.videoInfo);
    }

    @Override
    public void onFinish(String url) {
        // With 3,000,000 bytes announced, a 2,999,000-byte file fails this check and goes to
        // onError.
        if (file.length() >= 1000 && file.length() >= item.fileSize) {
            // 获取视频GPS信息
            GpsInfo gps = MapUtils.getVideoGpsInfo(file.getAbsolutePath());
            if (gps != null) {
                videoItem.latitude = gps.latitude;
                videoItem.longitude = gps.longitude;
            }
            // 设置已下载完成
            videoItem.downloaded = true;
            // A second lookup, passing true, decides between insert and update for the final save.
            VideoFile tmpVideo = handler.handler.videoDao.find(videoItem.filePath, true);
            Logger.debug("DownloadHandler",
                    "onFinish tmpVideo = " + tmpVideo);
            if (tmpVideo == null)
                handler.handler.videoDao.insert(videoItem);
            else
                handler.handler.videoDao.update(videoItem);
            handler.handler.videoDao
                    .notifyChanged(new String[]{videoItem.filePath});
            // Scanning comes after the record is saved and the change is announced.
            handler.handler.scanFiles(new String[]{videoItem.filePath});
            Logger.debug("DownloadHandler",
                    item.name + " download finish, downSize = "
                            + file.length());
            handler.finishCallback.addTask(item);
            handler.listener.onFinish(handler.videoInfo);
        } else {
            if (SdkConfig.isDebug) {
                // 将错误的文件保存起来。
                String destDir = StoragePaths.rootDir + "errorFile/";
                FileUtils.createDir(destDir);
                String name = FileUtils.getFileName(url);
                FileUtils.copyFile(url, destDir + name);
            }
            onError((DownloadError) null);
        }
    }

    @Override
    public void onProgress(long downSize) {
        handler.videoInfo.loadSize = downSize;
        handler.listener.onProgress(handler.videoInfo);
    }

    @Override
    public boolean isCancelled() {
        // On a limited connectType 1 device, cancelling also clears the device manager's queues.
        if (handler.device.connectType == 1 && handler.device.limited) {
            handler.finishCallback.clearQueues();
            return true;
        }
        return handler.videoStopped;
    }

    @Override
    public void onError(DownloadError e) {
        // Counts the failure on the item and deletes the partial file before requeueing the item
        // through retryTask.
        item.retryCount++;
        Logger.warn("DownloadHandler",
                item.name + " download error, downSize = "
                        + file.length());
        file.delete();
        handler.finishCallback.retryTask(item);
        handler.listener.onError(handler.videoInfo);
    }

    /**
     * 下载取消
     */
    @Override
    public void onStop(String msg) {
        Logger.warn("DownloadHandler",
                item.name + " download stopped, downSize = "
                        + file.length());
        file.delete();
        handler.listener.onStop(handler.videoInfo);
    }

}
