/*
 * Done callbacks fired by setListener and the download threads when video, image or all
 * downloading is idle.
 */
package com.bririrex.app.sdk.bz.b.download;

public interface DownloadCallback {
	public void onVideoDone();
	public void onImageDone();
	public void onAllDone();
}
