/*
 * Background worker that fetches the photo thumbnails named in DownloadHandler's queue, one at a
 * time, until the queue is empty or the pending flag is cleared. A thumbnail is fetched only when
 * absent locally, and is deleted if it is too small or not the announced size. On exit the worker
 * clears the running flag, so queueThumbs can start a new one, and posts message 197635.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

import java.io.File;

class ThumbDownloadTask extends VRunnable {
    /**
     * Size announced by the listener's onStart for the current thumbnail.
     */
    long totalLength;
    DownloadListener listener = new ThumbTaskListener(this);
    final DownloadHandler handler;

    ThumbDownloadTask(DownloadHandler handler, String name) {
        super(name);
        this.handler = handler;
    }

    @Override
    public void work() {
        while (!handler.thumbQueue.isEmpty()) {
            if (!handler.hasPendingThumbs)
                break;

            // For id a, the device file a_T.jpg is saved as a_thumb.JPG in the device directory.
            String id = handler.thumbQueue.remove(0);
            String name = StoragePaths.getDeviceDir(handler.device, 0) + id
                    + "_thumb.JPG";
            File file = new File(name);
            String path = id + "_T.jpg";
            if (!file.exists()) {
                try {
                    handler.device.getDownloader(DeviceInfo.DEFAULT_DOWNLOADER).download(
                            path, file, listener, handler.device.getDownloadOption());
                    // Deleted when under 1000 bytes or not the announced size: 900 bytes, or 4,800
                    // of 5,000.
                    if (file.length() < 1000 || file.length() != totalLength) {
                        file.delete();
                    }
                } catch (Exception e) {
                    file.delete();
                    Logger.error("DownloadHandler", e);
                }
            }
        }
        handler.thumbTaskRunning = false;
        handler.handler.notifyMessage(197635, null);
    }
}
