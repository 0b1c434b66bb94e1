/*
 * Runs the transfer of one device's media files to the phone, taking one video and one photo at a
 * time, each under its own lock. A download call builds a FileTransfer record and hands a per-item
 * listener to a downloader picked by the device's connection type. The listener writes size,
 * progress and result into that record and to the shared DownloadStateListener, and returns
 * finished or failed items to the DeviceDownloadManager through addTask or retryTask. Each video
 * download fetches its thumbnail video first. Photo thumbnails are queued by base name and fetched
 * by a ThumbDownloadTask worker that shares the queue and flags held here.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.player.PlayerDefaults;
import com.bririrex.app.sdk.net.download.FileDownloader;
import com.bririrex.app.sdk.net.download.parallel.ParallelDownloader;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 下载处理类
 */
public class DownloadHandler {
    /**
     * Progress record of the current or last video transfer. Each downloadVideo call replaces it,
     * and the video listeners read it through this field when their callbacks run, so they write
     * into the newest record.
     */
    public FileTransfer videoInfo = new FileTransfer();
    public FileTransfer photoInfo = new FileTransfer();
    MediaManager handler;
    DeviceDownloadManager finishCallback;
    DownloadStateListener listener;
    final DeviceInfo device;
    /**
     * Stop flags read by the listeners' isCancelled. Each download call clears its own flag once
     * it gets past the limited-device check, so a stop set before the call does not affect it.
     */
    protected boolean photoStopped = false;
    protected boolean videoStopped = false;
    /**
     * Separate locks let one video and one photo download run at the same time, while further
     * calls of the same kind wait their turn.
     */
    private Object videoLock = new Object();
    private Object photoLock = new Object();

    public DownloadHandler(MediaManager handler2,
                           DeviceDownloadManager finishCallback,
                           DeviceInfo device, int resTypeAll, DownloadStateListener listener) {
        this.handler = handler2;
        this.finishCallback = finishCallback;
        this.device = device;
        this.type = resTypeAll;
        this.listener = listener;
    }

    /**
     * Base names of files whose thumbnails still need fetching; ThumbDownloadTask takes entries
     * from the front. hasPendingThumbs lets the worker keep going, and thumbTaskRunning stops
     * queueThumbs from starting a second worker.
     */
    protected ArrayList<String> thumbQueue = new ArrayList<String>();
    protected boolean hasPendingThumbs = false;
    protected boolean thumbTaskRunning = false;
    private final int type;

    /**
     * True only when the item's local path matches the record of its kind and that record is still
     * marked as downloading. The mark is cleared when downloadVideo or downloadPhoto finishes its
     * steps.
     */
    public boolean isDownloading(MediaItem item) {
        if (item == null)
            return false;
        if (item.isVideo()) {
            return videoInfo.isDownloading && videoInfo.filePath.equals(item.filePath);
        } else {
            return photoInfo.isDownloading && photoInfo.filePath.equals(item.filePath);
        }
    }

    /**
     * Custom handling applies when the item is marked custom or the SDK product type is Custom_NE;
     * a null item never counts.
     */
    private boolean isCustomNetwork(VideoFile item) {
        return item != null && (item.isCustom || SdkConfig.productType == ProductType.Custom_NE);
    }

    /**
     * Downloads one video, thumbnail video first, and the result arrives through
     * VideoDownloadListener. For a connectType 1 device marked limited, the call returns without
     * doing anything.
     */
    public void downloadVideo(VideoFile item) {
        synchronized (videoLock) {
            if (device.connectType == 1 && device.limited) {
                return;
            }

            // Marks the device as downloading in the settings manager before any transfer starts.
            if (isCustomNetwork(item)) {
                SdkManager.getInstance().settingsManager.setDownloading(device, true);
            }

            // Reset here so that only a stop requested during this call, such as during the
            // thumbnail step, is seen by the check below.
            videoStopped = false;
            File file = new File(item.filePath);

            // A fresh record for each call; the listener created next writes into it through the
            // handler's field.
            videoInfo = new FileTransfer(item.filePath, item.name);
            videoInfo.isDownloading = true;
            DownloadListener callback = new VideoDownloadListener(this, item, file);

            downloadThumb(item);

            // A stop during the thumbnail step skips the main file and reports onStop with nothing
            // transferred.
            if (videoStopped) {
                // onStop
                listener.onStop(videoInfo);
                videoInfo.isDownloading = false;
            } else {
                // An existing local file is not fetched again; the else branch reports it as
                // finished, with total and loaded size both set to its length.
                if (!file.exists()) {
                    try {
                        // connectType 0 with item type 3 fetches from a URL built from the
                        // device's address, port and remote name. Other item types go through the
                        // device's default downloader by remote name. connectType 1 builds the URL
                        // from the item's remote path.
                        if (device.connectType == 0) {
                            if (item.type == 3) {
                                // The parallel branch splits the file over
                                // PlayerDefaults.THREAD_COUNT connections. The single-thread
                                // branch passes the device's download option instead.
                                if (DevModelRules.supportsMultiDownload(device)) {
                                    // 多线程下载
                                    String url = "http://" + device.ipAddr + ":" + device.port + "/" + item.getRemoteName();
                                    Logger.debug("DownloadHandler", "Multi tread Download: " + url);
                                    ParallelDownloader downloader = new ParallelDownloader(url, file, PlayerDefaults.THREAD_COUNT);
                                    downloader.download(callback);
                                } else {
                                    // 单线程下载
                                    StringBuilder url = new StringBuilder();
                                    url.append("http://").append(device.ipAddr);
                                    url.append(":").append(device.port).append("/").append(item.getRemoteName());
                                    Logger.debug("DownloadHandler", "Single tread download: " + url);
                                    FileDownloader downloader = new FileDownloader();
                                    downloader.threadCount = 1;
                                    downloader.download(url.toString(), file, callback, device.getDownloadOption());
                                }
                            } else {
                                device.getDownloader(DeviceInfo.DEFAULT_DOWNLOADER).download(item.getRemoteName(),
                                        file, callback, device.getDownloadOption());
                            }
                        } else if (device.connectType == 1) {
                            // Backslashes become slashes before FileUtils.toUrlPath is applied;
                            // for example, \DCIM\a.mp4 becomes /DCIM/a.mp4 first.
                            String url = "http://" + device.ipAddr + ":" + device.port
                                    + FileUtils.toUrlPath(item.remotePath.replace("\\", "/"));
                            FileDownloader downloader = new FileDownloader();
                            downloader.download(url, file, callback, false);
                        }
                    } catch (Exception e) {
                        Logger.error("DownloadHandler", e);
                        // A thrown exception goes to the listener's onError, which deletes the
                        // partial file and hands the item back for retry.
                        callback.onError(new DownloadError(e));
                    }
                } else {
                    videoInfo.totalSize = videoInfo.loadSize = file.length();
                    Logger.debug("DownloadHandler", "file " + item.name + " has exist.");
                    finishCallback.addTask(item);
                    listener.onFinish(videoInfo);
                }
                // Posts message 196611 to the media manager only when a local file is present
                // after the attempt.
                if (file.exists()) handler.notifyMessage(196611, null);
                // Cleared whatever the outcome, so isDownloading reports false for this item once
                // the call has passed this point.
                videoInfo.isDownloading = false;
            }
        }
    }

    /**
     * Tries the thumbnail video up to three times. It is skipped for connectType 1, for devices
     * without thumbnail video and for custom items. Each pass downloads only while the file is
     * absent, and the listener deletes short or failed files. So if the first pass fails and the
     * second succeeds, the third pass only logs that the file exists.
     */
    private void downloadThumb(VideoFile item) {
        if (device.connectType != 1 && device.hasThumbVideo() && !item.isCustom) {
            // 下载缩略视频
            File file = new File(item.getThumbVideoPath());
            DownloadListener callback = new ThumbVideoDownloadListener(this, item, file);
            for (int i = 0; i < 3; i++) {
                // Stopping the video ends the retries early.
                if (videoStopped)
                    break;
                if (!file.exists()) {
                    try {
                        device.getDownloader(DeviceInfo.DEFAULT_DOWNLOADER).download(item.getThumbVideoName(),
                                file, callback, device.getDownloadOption());
                    } catch (Exception e) {
                        Logger.error("DownloadHandler", e);
                        callback.onError(new DownloadError(e));
                    }
                } else {
                    Logger.debug("DownloadHandler", "file " + item.getThumbVideoName() + " has exist.");
                }
            }
        }
    }

    /**
     * Downloads one photo under the photo lock. It follows the video path without the thumbnail
     * step, and on connectType 0 it fetches by item name.
     */
    public void downloadPhoto(PhotoItem item) {
        synchronized (photoLock) {
            if (device.connectType == 1
                    && device.limited)
                return;
            photoStopped = false;
            final File file = new File(item.filePath);
            photoInfo = new FileTransfer(item.filePath, item.name);
            photoInfo.isDownloading = true;
            DownloadListener callback = new PhotoDownloadListener(this, item, file);
            if (!file.exists()) {
                try {
                    if (device.connectType == 0) {
                        device.getDownloader(DeviceInfo.DEFAULT_DOWNLOADER).download(item.name, file, callback,
                                device.getDownloadOption());
                    } else if (device.connectType == 1) {
                        String url = "http://" + device.ipAddr + ":" + device.port
                                + FileUtils.toUrlPath(item.remotePath.replace("\\", "/"));
                        FileDownloader downloader = new FileDownloader();
                        downloader.download(url, file, callback, false);
                    }
                } catch (Exception e) {
                    Logger.error("DownloadHandler", e);
                    callback.onError(new DownloadError(e));
                    // Removes any partial file still present after the listener has handled the
                    // error.
                    if (file.exists())
                        file.delete();
                }
            } else {
                photoInfo.totalSize = photoInfo.loadSize = file.length();
                finishCallback.addTask(item);
                listener.onFinish(photoInfo);
                Logger.debug("DownloadHandler", "file " + item.name + " has exist.");
            }
            // Whenever the file is present, posts 198145 with the local path and then 196611.
            if (file.exists()) {
                handler.notifyMessage(198145, item.filePath);
                handler.notifyMessage(196611, null);
            }
            photoInfo.isDownloading = false;
        }
    }

    /**
     * Queues the base name of each item's local path and starts a worker if none is running. A
     * null collection still starts a worker for entries already queued.
     */
    public void queueThumbs(Collection<MediaItem> items) {
        if (items != null) {
            for (MediaItem i : items) {
                thumbQueue.add(FileUtils.getNameWithoutExtension(i.filePath));
            }
        }
        if (!thumbQueue.isEmpty()) {
            hasPendingThumbs = true;
            if (!thumbTaskRunning) {
                thumbTaskRunning = true;
                new ThumbDownloadTask(this, "res_down_thumb").start();
            }
        }
    }
}
