/*
 * Runs on the thread pool and drains the manager's thumbnail queue. For each queued prefix it
 * downloads the device-side file prefix plus _T.jpg through the MAIN transport into prefix plus
 * _thumb.JPG in the device directory, skipping prefixes whose local file already exists. A result
 * is kept only if it is at least 1000 bytes and equals the lastSize set by ThumbnailListener; any
 * other size or an exception deletes it. When the queue runs empty, thumbLoading is cleared.
 */
package com.bririrex.app.sdk.sync.bs;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

import java.io.File;

class ThumbnailTask extends VRunnable {
    final MediaDownloadManager manager;
    long lastSize;
    final DownloadListener listener = new ThumbnailListener(this);

    ThumbnailTask(MediaDownloadManager manager, String tag) {
        super(tag);
        this.manager = manager;
    }

    @Override
    public void work() {
        String remoteName;
        while (!manager.thumbQueue.isEmpty()) {
            String lanrenFilePrefix = manager.thumbQueue.remove(0);
            String remotePath = StoragePaths.getDeviceDir(manager.device, 0) + lanrenFilePrefix + "_thumb.JPG";
            File file =  new File(remotePath);
            remoteName = lanrenFilePrefix + "_T.jpg";
            if (!file.exists()) {
                try {
                    manager.device.getTransport(DeviceInfo.MAIN).download(remoteName, file, listener, manager.device.getDownloadOption());
                    // 文件过小或与开始时报告的大小不一致，视为失败
                    if (file.length() < 1000 || file.length() != lastSize) {
                        file.delete();
                    }
                } catch (Exception e) {
                    file.delete();
                    Logger.error("DownloadMgr", e);
                }
            }
        }
        manager.thumbLoading = false;
    }
}
