package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.bz.album.model.DeviceEvent2;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

/**
 * Handles download events on the handler's thread. Codes 1 to 4 are start, ok, error and progress,
 * matching AlbumThumbCallback; 5 refreshes the list.
 */
class AlbumThumbHandler extends WeakHandler<AlbumThumbActivity> {
    final AlbumThumbActivity activity;

    AlbumThumbHandler(AlbumThumbActivity activity, AlbumThumbActivity owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Exceptions are logged so one bad message, e.g. a wrong obj type, does not crash the
        // handler.
        try {
            switch (msg.what) {
            case 1:
                activity.updateFileDownStart((DeviceEvent2) msg.obj);
                break;
            case 2:
                activity.updateFileDownOk((DeviceEvent2) msg.obj);
                break;
            case 3:
                activity.updateFileDownError((DeviceEvent2) msg.obj);
                break;
            case 4:
                activity.updateFileDownProgress((DeviceEvent2) msg.obj);
                break;
            case 5:
                activity.refreshFileListView(false);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            Logger.logException("AlbumThumbActivity", e);
        }
    }

}
