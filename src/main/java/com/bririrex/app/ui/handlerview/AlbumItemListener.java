/*
 * Sends each download callback through display.handler, so the album list handles download events
 * on that handler's thread rather than on the caller's.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;

/**
 * Forwards album download events to display.handler as 1 start, 2 error, 3 finish and 4
 * progress, each carrying the task. Stops are ignored.
 */
class AlbumItemListener extends DownloadStateListener {
    /**
     * Every callback dereferences display.handler, so it must be set before any download event
     * arrives.
     */
    final AlbumListDisplay display;

    AlbumItemListener(AlbumListDisplay display) {
        super();
        this.display = display;
    }

    @Override
    public void onStop(FileTransfer task) {
    }

    @Override
    public void onProgress(FileTransfer task) {
        // obtainMessage takes a pooled Message with what=4 and obj=task, so the receiver casts obj
        // back to FileTransfer.
        display.handler.sendMessage(display.handler.obtainMessage(4, task));
    }

    @Override
    public void onStart(FileTransfer task) {
        display.handler.sendMessage(display.handler.obtainMessage(1, task));
    }

    @Override
    public void onFinish(FileTransfer task) {
        display.handler.sendMessage(display.handler.obtainMessage(3, task));
    }

    @Override
    public void onError(FileTransfer task) {
        display.handler.sendMessage(display.handler.obtainMessage(2, task));
    }
}
