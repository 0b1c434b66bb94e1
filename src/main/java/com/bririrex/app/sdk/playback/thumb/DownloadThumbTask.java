/*
 * Background loop that fetches missing thumbnail tar packs for one device, nearest to the current
 * playback position first. Each pass asks ThumbManager.findNearestFileName for a name that is not
 * excluded by getFailedNames, downloads it with a DownloadCallback that updates downloadedNames
 * and failureCounts, and passes finished folders to loadFolders in batches. The loop ends when no
 * name is left, when downloadAllowed becomes true, or when the device disconnects.
 */
package com.bririrex.app.sdk.playback.thumb;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.download.Downloader;
import com.bririrex.app.sdk.transport.download.DownloadException;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class DownloadThumbTask extends VRunnable {
    final ThumbManager manager;
    final DeviceInfo   device;
    /**
     * Folder names unpacked since the last flush to loadFolders; DownloadCallback.onFinish fills
     * it.
     */
    ArrayList<String>  downloadedNames = new ArrayList<String>();
    String             currentName;
    /**
     * Failure count for each requested tar name; names with three or more are passed as obstacles,
     * so the search skips them.
     */
    HashMap<String, Integer> failureCounts = new HashMap<String, Integer>();

    DownloadThumbTask(ThumbManager thumbManager, String demo, DeviceInfo deviceInfo) {
        super(demo);
        manager = thumbManager;
        device = deviceInfo;
    }

    @Override
    public void work() {
        ThreadUtils.sleep(100L);
        Downloader downloader = null;
        try {
            // prepareFolder points rootPath at this device's folder before any download path is
            // built from it.
            manager.prepareFolder(device);
            downloader = device.getDownloader(DeviceInfo.THUMB_DOWNLOADER);
        } catch (DownloadException e1) {
            Logger.error("PlaybackMgr", e1);
            return;
        }
        DownloadCallback callback = new DownloadCallback(this);
        this.currentName = manager.findNearestFileName(this.device, manager.getPlaybackTime(), getFailedNames());
        while (true) {
            // Only this exit clears manager.downloading, which startDownload checks before it
            // submits another task.
            if (currentName == null || manager.downloadAllowed) {
                manager.downloading = false;
                break;
            }
            if (!device.isConnected) {
                break;
            }
            downloader.download(currentName, new File(manager.rootPath + currentName), callback, device.getDownloadOption());
            String nextName = manager.findNearestFileName(device, manager.getPlaybackTime(), getFailedNames());
            // Flushes after 10 folders. It also flushes early when the loop is about to end, or
            // when the visible list is still empty and 2 folders are ready, so the first
            // thumbnails appear sooner.
            if (downloadedNames.size() >= 10) {
                manager.loadFolders(downloadedNames);
                downloadedNames.clear();
            } else if (nextName == null || manager.downloadAllowed
                    || manager.thumbInfos.size() == 0 && downloadedNames.size() >= 2) {
                manager.loadFolders(downloadedNames);
                downloadedNames.clear();
            }
            currentName = nextName;
        }
    }

    // names that have failed at least three times
    private Set<String> getFailedNames() {
        Set<String> notNames = new HashSet<String>();
        Iterator<Map.Entry<String, Integer>> iterator = failureCounts.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            if (entry.getValue() >= 3) {
                notNames.add(entry.getKey());
            }
        }
        return notNames;
    }

}
