/*
 * Waits the given delay on its own thread, announces the round start, then runs the manager's
 * doAutoDownload2 loop. Cleanup clears roundRunning so startDownloadThread2 can launch another
 * round, announces the end, and calls onAllDone when no video worker is running.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.Logger;

class DelayedDownloadThread extends VRunnable {

	final DeviceDownloadManager manager;
	final long delay;
	DelayedDownloadThread(DeviceDownloadManager manager, String name, long delay) {
		super(name);
		this.manager = manager;
		this.delay = delay;
	}

	@Override
	public void work() {
		ThreadUtils.sleep(delay);
	    manager.deviceMgr.notifyMessage(197633, manager.device);
	    manager.doAutoDownload2();
	}

	@Override
	protected void onCleanup() {
		manager.roundRunning = false;
		manager.deviceMgr.notifyMessage(197634, manager.device);
		Logger.info("DeviceDownloadMgr", "one round download is finish.");
		if (!manager.videoRunning &&  manager.listener != null) {
			manager.listener.onAllDone();
		}
	}
}
