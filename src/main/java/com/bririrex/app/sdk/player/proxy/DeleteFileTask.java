/*
 * Deletes one given file when the task's work runs; the downloader reference is stored but not
 * used by work.
 */
package com.bririrex.app.sdk.player.proxy;

import com.bririrex.app.sdk.utils.VRunnable;

import java.io.File;

class DeleteFileTask extends VRunnable {
	final FileBlockDownloader downloader;
	final File file;

	DeleteFileTask(FileBlockDownloader downloader, String name, File file) {
		super(name);
		this.downloader = downloader;
		this.file = file;
	}

	@Override
	public void work() {
		file.delete();
	}
}
