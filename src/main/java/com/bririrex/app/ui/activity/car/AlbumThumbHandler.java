/*
 * Dispatches messages for the album activity: codes 1 to 4 pass a FileTransfer to the matching
 * device-event method, and code 5 refreshes the adapter. Any exception thrown while handling,
 * including a failed cast of obj, is logged instead of leaving the message loop.
 */
package com.bririrex.app.ui.activity.car;

import android.os.Message;

import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

class AlbumThumbHandler extends WeakHandler<AlbumThumbForCarActivity> {
    final AlbumThumbForCarActivity activity;

    /**
     * The activity is passed twice: once to WeakHandler as its reference and once kept in a final
     * field that the dispatch uses directly.
     */
    AlbumThumbHandler(AlbumThumbForCarActivity activity, AlbumThumbForCarActivity ref) {
        super(ref);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Codes 1 to 4 expect a FileTransfer in obj. Code 5 only notifies the adapter, and
            // other codes are ignored.
            switch (msg.what) {
                case 1:
                    this.activity.onDeviceEvent((FileTransfer)msg.obj);
                    break;
                case 2:
                    this.activity.onDeviceEventAdded((FileTransfer)msg.obj);
                    break;
                case 3:
                    this.activity.onDeviceEventDeleted((FileTransfer)msg.obj);
                    break;
                case 4:
                    this.activity.onDeviceEventChanged((FileTransfer)msg.obj);
                    break;
                case 5:
                    this.activity.adapter.notifyDataSetChanged();
                    break;
                default:
                break;

            }
        } catch (Exception e) {
            // Logged at info level only, so a failed event shows nothing to the user.
            Logger.info("AlbumThumbForCarActivity", e);
        }
    }
}
