package com.bririrex.app.ui.service;

import com.bririrex.app.ui.third.nvt.NvtMailCallback;

/**
 * Ends the handshake when the camera's message socket drops on its own; a stop the service
 * asked for (code 0) needs nothing more.
 */
class ShakeHandsNvtCallback implements NvtMailCallback {
    final ShakeHandsService service;

    ShakeHandsNvtCallback(ShakeHandsService service) {
        this.service = service;
    }

    @Override
    public void onDisconnected(int code) {
        if (code != 0) {
            service.interruptHandshake(true);
        }
    }
}
