/*
 * Turns playback events from the SDK into actions on a LiveMediaController. Type 1 starts play of
 * the file's device directly, and types 0, 3 and 2 are posted to handler2 as messages 15, 16 and
 * 17 with the event object attached. Other types are only logged.
 */
package com.bririrex.app.ui.player;

import android.os.Message;

import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.bz.playback.service.PlaybackListener;
import com.bririrex.app.sdk.utils.Logger;

class PlayerEventListener implements PlaybackListener {
    final LiveMediaController owner;

    PlayerEventListener(LiveMediaController owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int eventType, Object obj) {
        Logger.debug("LiveMediaCtrller", "eventType:" + eventType + ",obj:"
                + obj);
        //1代表，有播放
        if (eventType == 1) {
            // For this type obj has to be a PlaybackFile, or the cast throws.
            owner.startPlay(((PlaybackFile) obj).device);
        } else if (eventType == 0) {
            Message msg = Message.obtain();
            msg.what = 15;
            msg.obj = obj;
            owner.handler2.sendMessage(msg);
        } else if (eventType == 3) {
            Message msg = Message.obtain();
            msg.what = 16;
            msg.obj = obj;
            owner.handler2.sendMessage(msg);
        } else if (eventType == 2) {
            Message msg = Message.obtain();
            msg.what = 17;
            msg.obj = obj;
            owner.handler2.sendMessage(msg);
        }
    }
}
