/*
 * Listener for thumbnail transfers that only records the announced size on the owning
 * ThumbDownloadTask and logs finishes and errors. It never cancels, and the task itself checks and
 * deletes bad files.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.utils.Logger;

class ThumbTaskListener implements DownloadListener {
    final ThumbDownloadTask task;

    ThumbTaskListener(ThumbDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onStart(long totalLength) {
        task.totalLength = totalLength;
    }

    @Override
    public void onFinish(String url) {
        Logger.debug("DownloadHandler", "onFinish " + url);
    }

    @Override
    public void onProgress(long downSize) {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onError(DownloadError e) {
        Logger.error("DownloadHandler", e);
    }

    @Override
    public void onStop(String msg) {
    }
}
