/*
 * Deletes a temporary cache file when its work runs; the downloader starts one when a complete
 * download was already saved and the temp copy is no longer needed.
 */
package com.bririrex.app.sdk.player.proxy;

import com.bririrex.app.sdk.utils.VRunnable;

import java.io.File;

class DeleteTempFileTask extends VRunnable {
	final FileBlockDownloader downloader;
	final File tmpFile;

	DeleteTempFileTask(FileBlockDownloader downloader, String name, File tmpFile) {
		super(name);
		this.downloader = downloader;
		this.tmpFile = tmpFile;
	}

	@Override
	public void work() {
		tmpFile.delete();
	}
}
