/*
 * Turns download callbacks into Messages on the activity's uiHandler, so RemoteLivePlayerHandler
 * can update the screen on the UI thread. Start, progress, error and finish each send one message;
 * stop sends none.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.net.error.DownloadError;

/**
 * 下载事件监听器，将下载进度和结果转发给界面Handler
 */
class MediaDownloadListener implements DownloadListener {
    final RemoteLivePlayerActivity activity;

    MediaDownloadListener(RemoteLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(long total) {
        // The codes set here must match those handled in RemoteLivePlayerHandler.
        Message m = Message.obtain();
        // Code 2 records the total size, which later progress messages are divided by.
        m.what = 2;
        // The long is boxed to Long, which is the type RemoteLivePlayerHandler casts back to.
        m.obj = total;
        activity.uiHandler.sendMessage(m);
    }

    @Override
    public void onProgress(long progress) {
        Message m = Message.obtain();
        // Code 1 carries the amount received so far, boxed as a Long.
        m.what = 1;
        m.obj = progress;
        activity.uiHandler.sendMessage(m);
    }

    @Override
    public boolean isCancelled() {
        // Always returns false, so this listener never asks the download to stop.
        return false;
    }

    @Override
    public void onError(DownloadError err) {
        // Code 4 carries no payload; the handler only calls showLoadError.
        activity.uiHandler.sendEmptyMessage(4);
    }

    @Override
    public void onStop(String path) {
    }

    @Override
    public void onFinish(String message) {
        Message m = Message.obtain();
        // Code 5 carries the string given to onFinish, which the handler passes to
        // showLocalThumbnail.
        m.what = 5;
        m.obj = message;
        activity.uiHandler.sendMessage(m);
    }
}
