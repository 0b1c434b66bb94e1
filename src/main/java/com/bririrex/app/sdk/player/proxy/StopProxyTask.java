/*
 * Runs the downloader's finishStop with the stored flag and duration, passing isBlockThread true
 * so that finishStop deletes leftover files inline instead of starting further delete tasks.
 */
package com.bririrex.app.sdk.player.proxy;

import com.bririrex.app.sdk.utils.VRunnable;

class StopProxyTask extends VRunnable {
	final FileBlockDownloader downloader;
	final boolean isSaveTempFile;
	final long stopDurtion;

	StopProxyTask(FileBlockDownloader downloader, String name, 
			boolean isSaveTempFile, long stopDurtion) {
		super(name);
		this.downloader = downloader;
		this.isSaveTempFile = isSaveTempFile;
		this.stopDurtion = stopDurtion;
	}

	@Override
	public void work() {
		downloader.finishStop(isSaveTempFile, stopDurtion, true);
	}
}
