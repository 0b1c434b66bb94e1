/*
 * Forwards the proxy player's stopped event to the controller's handler as message 266, moving it
 * onto that handler's thread.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.player.proxy.ProxyStateListener;

class PlayerEventForwarder implements ProxyStateListener {
    final DevFileMediaController owner;

    PlayerEventForwarder(DevFileMediaController controller) {
        owner = controller;
    }

    @Override
    public void onStopped() {
        owner.handler2.sendEmptyMessage(266);
    }
}
