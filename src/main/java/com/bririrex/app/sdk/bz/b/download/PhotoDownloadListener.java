/*
 * Tracks one photo transfer started by DownloadHandler.downloadPhoto, keeping the photo database
 * record, the handler's photoInfo and the shared state listener current. onStart creates or
 * updates the stored record. onFinish checks the file size before marking the photo downloaded. A
 * short file, an error or a stop deletes the local file, and errors also raise the retry count and
 * hand the item back for another try.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.i.location.GpsInfo;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;

class PhotoDownloadListener implements DownloadListener {
    final PhotoItem item;
    final File file;
    /**
     * Record found or inserted in onStart. onFinish writes to it, so it depends on onStart having
     * run first.
     */
    PhotoItem photoItem;
    final DownloadHandler handler;

    PhotoDownloadListener(DownloadHandler handler, PhotoItem item, File file) {
        this.handler = handler;
        this.item = item;
        this.file = file;
        photoItem = null;
    }

    @Override
    public void onStart(long totalLength) {
        item.fileSize = totalLength;
        handler.photoInfo.totalSize = totalLength;
        // Looks up the record by local path; a missing record is inserted from the item itself,
        // and an existing one takes the new size.
        photoItem = handler.handler.photoDao.find(item.filePath, false);
        if (photoItem == null) {
            photoItem = item;
            handler.handler.photoDao.insert(item);
        } else {
            photoItem.fileSize = totalLength;
            handler.handler.photoDao.update(photoItem);
        }
        handler.listener.onStart(handler.photoInfo);
    }


    @Override
    public void onFinish(String url) {
        // Complete only at 1000 bytes or more and at least the size announced in onStart. With
        // 5,000 announced, a 4,800-byte file takes the error path.
        if (file.length() >= 1000 && file.length() >= item.fileSize) {
            // 获取图片GPS信息
            GpsInfo gps = MapUtils.getGpsInfo(file.getAbsolutePath());
            if (gps != null) {
                photoItem.latitude = gps.latitude;
                photoItem.longitude = gps.longitude;
            }
            // 设置已下载完成
            photoItem.downloaded = true;
            // The record is marked downloaded, given its thumbnail and saved before the device
            // manager and listeners are told.
            photoItem.createThumb();
            handler.handler.photoDao.update(photoItem);
            handler.handler.photoDao.notifyChanged(new String[]{photoItem.filePath});

            Logger.warn("DownloadHandler", item.name + " download finish, downSize = " + file.length());
            handler.finishCallback.addTask(item);
            handler.listener.onFinish(handler.photoInfo);
        } else {
            // In debug builds the url argument is used as the source path for the copy, which
            // keeps its file name.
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
        handler.photoInfo.loadSize = downSize;
        handler.listener.onProgress(handler.photoInfo);
    }

    @Override
    public boolean isCancelled() {
        // For a limited connectType 1 device, cancelling also clears the device manager's queues.
        if (handler.device.connectType == 1 && handler.device.limited) {
            handler.finishCallback.clearQueues();
            return true;
        }
        return handler.photoStopped;
    }

    @Override
    public void onError(DownloadError e) {
        // Counts the failure on the item and requeues it through retryTask before deleting the
        // partial file.
        item.retryCount++;
        handler.finishCallback.retryTask(item);
        Logger.warn("DownloadHandler", item.name + " download error, downSize = " + file.length());
        file.delete();
        handler.listener.onError(handler.photoInfo);
    }

    /**
     * 下载取消
     */
    @Override
    public void onStop(String msg) {
        Logger.warn("DownloadHandler", item.name + " download stopped, downSize = " + file.length());
        file.delete();
        handler.listener.onStop(handler.photoInfo);
    }
}
