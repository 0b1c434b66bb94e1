/*
 * Downloads the manager's queued photos one at a time on a worker thread started by
 * doAutoDownload2. Each pass peeks the imageQueue head under listLock, passes it to downloadPhoto
 * and sleeps 100 ms, until the queue empties or canDownload fails.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.ThreadUtils;

class ImageDownloadThread extends VRunnable {

	final DeviceDownloadManager manager;
	ImageDownloadThread(DeviceDownloadManager manager, String name) {
		super(name);
		this.manager = manager;
	}

	@Override
	public void work() {
		while (!manager.imageQueue.isEmpty() && manager.canDownload()) {
			PhotoItem nextPhoto = null;
			synchronized (manager.listLock) {
				if (!manager.imageQueue.isEmpty()) {
					nextPhoto = (PhotoItem) manager.imageQueue.get(0);
				}
			}
			if (nextPhoto != null) {
				manager.downloadScheduler.downloadPhoto(nextPhoto);
			}
			ThreadUtils.sleep(100);
		}
	}

	@Override
	protected void onCleanup() {
		// imageRunning is cleared before the callbacks, so doAutoDownload2 may start a new image
		// worker; onAllDone fires only when neither a round nor a video worker is running.
		manager.imageRunning = false;
		super.onCleanup();
		if (!manager.roundRunning && !manager.videoRunning && manager.listener != null) {
			manager.listener.onAllDone();
		}
		if (manager.listener != null) {
			manager.listener.onImageDone();
		}
	}
}
