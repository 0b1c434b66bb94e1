/*
 * Delivers download and refresh messages to an AlbumListDisplay on the handler's thread, and drops
 * them once the display is marked destroyed. Download events go to the progress, failure or
 * finished callbacks, and message 5 reloads the data.
 */
package com.bririrex.app.ui.handlerview;

import android.os.Message;

import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

class AlbumListHandler extends WeakHandler<AlbumListDisplay> {
    final AlbumListDisplay owner;

    /**
     * owner receives the callbacks directly, while obj goes to WeakHandler's constructor.
     */
    AlbumListHandler(AlbumListDisplay owner, AlbumListDisplay obj) {
        super(obj);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // The destroyed check guards every message, so messages still queued after teardown do
        // nothing.
        if (!this.owner.destroyed) {
            try {
                // Cases 1 to 4 expect a FileTransfer in msg.obj, and case 5 refreshes. Any
                // exception, including a wrong obj type, is logged and does not propagate.
                switch (msg.what) {
                    case 1:
                        this.owner.onDownloadProgress((FileTransfer) msg.obj);
                        return;
                    case 2:
                        this.owner.onDownloadFailed((FileTransfer) msg.obj);
                        return;
                    case 3:
                        this.owner.onDownloadFinished((FileTransfer) msg.obj);
                        return;
                    case 4:
                        // Message 4 goes to the same progress callback as message 1.
                        this.owner.onDownloadProgress((FileTransfer) msg.obj);
                        return;
                    case 5:
                        this.owner.loadData(false);
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                Logger.error("AlbumListDisplay", e);
            }
        }
    }
}
