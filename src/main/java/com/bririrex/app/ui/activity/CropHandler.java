/*
 * Dispatches messages to VideoCropActivity: what 1 refreshes playback, what 2 resets the time crop
 * seek bar, and other codes do nothing.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

@SuppressWarnings("unused")
class CropHandler extends WeakHandler<VideoCropActivity> {
    final VideoCropActivity activity;

    /**
     * activity2 is handed to WeakHandler, while handleMessage works through the plain activity
     * field.
     */
    CropHandler(VideoCropActivity activity, VideoCropActivity activity2) {
        super(activity2);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.refreshPlayback();
            break;
        case 2:
            activity.timeCropSeekBar.reset();
            break;
        }
    }
}
