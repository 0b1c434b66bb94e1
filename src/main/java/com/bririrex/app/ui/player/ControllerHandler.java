/*
 * Turns the delayed message with what 1, posted by RemoteMediaController.showWithTimeout, into
 * hide(false) on the controller; every other message is ignored.
 */
package com.bririrex.app.ui.player;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class ControllerHandler extends WeakHandler<RemoteMediaController> {
    final RemoteMediaController owner;

    ControllerHandler(RemoteMediaController controller, RemoteMediaController view) {
        super(view);
        this.owner = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            owner.hide(false);
            break;
        default:
            break;
        }
    }
}
