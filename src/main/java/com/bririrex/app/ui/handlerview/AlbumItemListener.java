package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.album.DownloadListener;
import com.bririrex.app.sdk.bz.album.model.DeviceEvent2;

/**
 * Forwards album download events to display.uiHandler as 1 start, 2 error, 3 finish and 4
 * progress, each carrying the task. State changes are ignored.
 */
class AlbumItemListener extends DownloadListener {
    final AlbumListDisplay display;

    AlbumItemListener(AlbumListDisplay display) {
        super();
        this.display = display;
    }

    @Override
    public void onStateChanged(DeviceEvent2 task) {
    }

    @Override
    public void onDownloadSize(DeviceEvent2 task) {
        display.uiHandler.sendMessage(display.uiHandler.obtainMessage(4, task));
    }

    @Override
    public void onStart(DeviceEvent2 task) {
        display.uiHandler.sendMessage(display.uiHandler.obtainMessage(1, task));
    }

    @Override
    public void onFinish(DeviceEvent2 task) {
        display.uiHandler.sendMessage(display.uiHandler.obtainMessage(3, task));
    }

    @Override
    public void onError(DeviceEvent2 task) {
        display.uiHandler.sendMessage(display.uiHandler.obtainMessage(2, task));
    }
}
