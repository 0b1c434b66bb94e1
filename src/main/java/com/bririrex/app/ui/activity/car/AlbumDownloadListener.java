package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;

/**
 * Forwards download events to the activity's handler so the UI updates run on its thread. Stop
 * events are ignored. Codes must match AlbumThumbHandler: 1 start, 2 ok, 3 error, 4 progress.
 */
class AlbumDownloadListener extends DownloadStateListener {
    final AlbumThumbForCarActivity activity;

    AlbumDownloadListener(AlbumThumbForCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(FileTransfer event) {
        activity.handler.sendMessage(activity.handler.obtainMessage(1, event));
    }

    @Override
    public void onFinish(FileTransfer event) {
        activity.handler.sendMessage(activity.handler.obtainMessage(2, event));
    }

    @Override
    public void onError(FileTransfer event) {
        activity.handler.sendMessage(activity.handler.obtainMessage(3, event));
    }

    @Override
    public void onProgress(FileTransfer event) {
        activity.handler.sendMessage(activity.handler.obtainMessage(4, event));
    }
}
