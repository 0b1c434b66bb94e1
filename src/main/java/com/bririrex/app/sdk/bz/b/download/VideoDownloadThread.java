/*
 * Downloads the manager's queued videos one at a time on a worker thread started by
 * doAutoDownload2, preferring lockedQueue over videoQueue. Each pass peeks a head item under
 * listLock, passes it to downloadVideo outside the lock and sleeps 300 ms, until both queues are
 * empty or canDownload fails.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.ThreadUtils;

class VideoDownloadThread extends VRunnable {

	final DeviceDownloadManager manager;
	VideoDownloadThread(DeviceDownloadManager manager, String name) {
		super(name);
		this.manager = manager;
	}

	@Override
	public void work() {
		while ((!manager.videoQueue.isEmpty() || !manager.lockedQueue.isEmpty()) && manager.canDownload()) {
			VideoFile nextItem = null;
			synchronized (manager.listLock) {
				if (!manager.lockedQueue.isEmpty()) {
					nextItem = (VideoFile) manager.lockedQueue.get(0);
					if (SdkConfig.isCustomProduct()) {
						// For custom products with this lockMode, the locked item is dropped after
						// a notification, and continue re-checks the loop at once, skipping both
						// the download and the sleep.
						if (SdkManager.getInstance().settingsManager.getSettings(manager.device, true).lockMode == 1996488797) {
							SdkManager.getInstance().userTracker.notifyMessage(265478, null);
							manager.lockedQueue.remove(nextItem);
							continue;
						}
					}
				}
				if (nextItem == null && !manager.videoQueue.isEmpty()) {
					nextItem = (VideoFile) manager.videoQueue.get(0);
				}
			}
			if (nextItem != null) {
				manager.downloadScheduler.downloadVideo(nextItem);
			}
			ThreadUtils.sleep(300);
		}
	}

	@Override
	protected void onCleanup() {
		manager.videoRunning = false;
		super.onCleanup();
		if (!manager.roundRunning && manager.listener != null) {
			manager.listener.onAllDone();
		}
		if (manager.listener != null) {
			manager.listener.onVideoDone();
		}
	}
}
