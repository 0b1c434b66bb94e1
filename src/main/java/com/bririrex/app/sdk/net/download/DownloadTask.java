package com.bririrex.app.sdk.net.download;

import com.bririrex.app.sdk.net.callback.DownloadListener;

/**
 * Listener of the update packages' downloads (UpdateManager.downloadListener). curInfo is the
 * package being downloaded, set before its onStart.
 */
public abstract class DownloadTask implements DownloadListener {
    public Object curInfo;

    /**
     * Called when the downloaded file passed its check.
     */
    public void onSuccess(String successFile) {
    }

    @Override
    public void onStop(String path) {
    }
}
