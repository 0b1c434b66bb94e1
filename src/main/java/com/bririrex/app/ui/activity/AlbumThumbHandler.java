/*
 * Runs the album screen's download and reload messages on this handler's thread, dispatching each
 * message code to an AlbumThumbActivity method.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

class AlbumThumbHandler extends WeakHandler<AlbumThumbActivity> {
    final AlbumThumbActivity activity;

    /**
     * owner is handed to WeakHandler, while activity is kept as a direct reference and used for
     * every call below.
     */
    AlbumThumbHandler(AlbumThumbActivity activity, AlbumThumbActivity owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
            // Codes 1 and 4 share one path: both a start and a progress step refresh the download
            // progress.
            case 1:
                activity.updateDownloadProgress((FileTransfer) msg.obj);
                break;
            case 2:
                activity.onDownloadComplete((FileTransfer) msg.obj);
                break;
            case 3:
                activity.onDownloadFailed((FileTransfer) msg.obj);
                break;
            case 4:
                activity.updateDownloadProgress((FileTransfer) msg.obj);
                break;
            // Code 5 reloads the album through loadData(false). Unknown codes are ignored.
            case 5:
                activity.loadData(false);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            // An exception from any handler call is logged here and goes no further.
            Logger.logException("AlbumThumbActivity", e);
        }
    }

}
