package com.bririrex.app.ui.third.nvt;

/**
 * Told when the camera's message socket has closed: 0 after NvtShakeHandler.stop(), -1 when the
 * connection dropped.
 */
public interface NvtMailCallback {
    void onDisconnected(int code);
}
