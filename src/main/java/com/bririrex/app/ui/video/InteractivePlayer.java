/*
 * Local media proxy that remembers whether stop or stopAfter has been called; CachePlayCallback
 * reads isSeeked to skip playing through a proxy that is already stopped.
 */
package com.bririrex.app.ui.video;

import com.bririrex.app.sdk.player.proxy.LocalMediaServer;
import com.bririrex.app.sdk.player.proxy.ProxyStateListener;

public class InteractivePlayer extends LocalMediaServer {
    private boolean seeked = false;

    public InteractivePlayer(String url, ProxyStateListener listener) {
        super(url, listener);
    }

    @Override
    public void stop() {
        seeked = true;
        super.stop();
    }

    @Override
    public void stopAfter(long delay) {
        seeked = true;
        super.stopAfter(delay);
    }

    public boolean isSeeked() {
        return seeked;
    }
}
