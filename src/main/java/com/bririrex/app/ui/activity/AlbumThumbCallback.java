package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;

/**
 * Forwards download events to the activity's handler so the UI updates run on its thread. Stop
 * events are ignored. Codes must match AlbumThumbHandler: 1 start, 2 ok, 3 error, 4 progress.
 */
class AlbumThumbCallback extends DownloadStateListener {
    final AlbumThumbActivity activity;

    AlbumThumbCallback(AlbumThumbActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStop(FileTransfer event) {

    }

    @Override
    public void onProgress(FileTransfer event) {
        activity.weakHandler.sendMessage(activity.weakHandler.obtainMessage(4, event));
    }

    @Override
    public void onStart(FileTransfer event) {
        activity.weakHandler.sendMessage(activity.weakHandler.obtainMessage(1, event));
    }

    @Override
    public void onError(FileTransfer event) {
        activity.weakHandler.sendMessage(activity.weakHandler.obtainMessage(3, event));
    }

    @Override
    public void onFinish(FileTransfer event) {
        activity.weakHandler.sendMessage(activity.weakHandler.obtainMessage(2, event));
    }
}
