package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.album.DownloadListener;
import com.bririrex.app.sdk.bz.album.model.DeviceEvent2;

/**
 * Forwards download events to the activity's handler so the UI updates run on its thread. Waiting
 * events are ignored. Codes must match AlbumThumbHandler: 1 start, 2 ok, 3 error, 4 progress.
 */
class AlbumThumbCallback extends DownloadListener {
    final AlbumThumbActivity activity;

    AlbumThumbCallback(AlbumThumbActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownWaiting(DeviceEvent2 event) {

    }

    @Override
    public void onDownProgress(DeviceEvent2 event) {
        activity.weakHandler.sendMessage(activity.weakHandler.obtainMessage(4, event));
    }

    @Override
    public void onDownStart(DeviceEvent2 event) {
        activity.weakHandler.sendMessage(activity.weakHandler.obtainMessage(1, event));
    }

    @Override
    public void onDownError(DeviceEvent2 event) {
        activity.weakHandler.sendMessage(activity.weakHandler.obtainMessage(3, event));
    }

    @Override
    public void onDownOk(DeviceEvent2 event) {
        activity.weakHandler.sendMessage(activity.weakHandler.obtainMessage(2, event));
    }
}
