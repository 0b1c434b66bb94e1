/*
 * Minimal listener for thumbnail transfers: it stores the size reported at start into
 * ThumbnailTask.lastSize, which work compares with the finished file, and it logs finish and
 * error. Progress and stop are ignored, and it never asks to pause.
 */
package com.bririrex.app.sdk.sync.bs;

import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.Logger;

class ThumbnailListener implements DownloadListener {
    final ThumbnailTask task;

    ThumbnailListener(ThumbnailTask task) {
        this.task = task;
    }

    @Override
    public void onStart(long totalSize) {
        task.lastSize = totalSize;
    }

    @Override
    public void onFinish(String fullPath) {
        Logger.info("DownloadMgr", "onFinish " + fullPath);
    }

    @Override
    public void onProgress(long value) {
    }

    @Override
    public boolean checkPaused() {
        return false;
    }

    @Override
    public void onError(DownloadError e) {
        Logger.error("DownloadMgr", e);
    }

    @Override
    public void onStop(String fullPath) {
    }
}
