package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.player.proxy.DlnaProxyStateListener;

class PlayerEventForwarder implements DlnaProxyStateListener {
    final DevFileMediaController owner;

    PlayerEventForwarder(DevFileMediaController controller) {
        owner = controller;
    }

    @Override
    public void onStopped() {
        // Message 266 moves the stop handling onto the controller's handler thread.
        owner.handler.sendEmptyMessage(266);
    }
}
