package com.bririrex.app.ui.activity.car;

import android.os.Message;

import com.bririrex.app.sdk.bz.album.model.DeviceEvent2;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

class AlbumThumbHandler extends WeakHandler<AlbumThumbForCarActivity> {
    final AlbumThumbForCarActivity activity;

    AlbumThumbHandler(AlbumThumbForCarActivity activity, AlbumThumbForCarActivity ref) {
        super(ref);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Codes 1 to 4 expect a DeviceEvent2 in obj. Code 5 only notifies the adapter, and
            // other codes are ignored.
            switch (msg.what) {
                case 1:
                    AlbumThumbForCarActivity.addEvent(this.activity, (DeviceEvent2)msg.obj);
                    break;
                case 2:
                    this.activity.updateEvent((DeviceEvent2)msg.obj);
                    break;
                case 3:
                    this.activity.removeEvent((DeviceEvent2)msg.obj);
                    break;
                case 4:
                    AlbumThumbForCarActivity.refreshEvent(this.activity, (DeviceEvent2)msg.obj);
                    break;
                case 5:
                    this.activity.thumbAdapter.notifyChanged();
                    break;
                default:
                break;

            }
        } catch (Exception e) {
            // Any exception, including a bad cast, is logged and dropped, so one faulty message
            // does not crash the handler.
            Logger.info("AlbumThumbForCarActivity", e);
        }
    }
}
