/*
 * Network-check callback that starts playback of a remote video through the local caching proxy.
 * It keeps the proxy that was current when it was built; once that proxy is stopped, isActive is
 * true and both check methods do nothing. Otherwise, when enabled, it plays the loopback address
 * with the proxy's port and the original url as path, timing out after 3500 with shortTimeout set
 * and 4500 otherwise.
 */
package com.bririrex.app.ui.video;

import com.bririrex.app.sdk.bz.phone.LevelHolder;

class CachePlayCallback extends LevelHolder {
    final VideoOperateMgr owner;
    final boolean shortTimeout;
    final String url;
    InteractivePlayer cacheServer;

    CachePlayCallback(VideoOperateMgr owner, boolean shortTimeout, String url) {
        this.owner = owner;
        this.shortTimeout = shortTimeout;
        this.url = url;
        this.cacheServer = this.owner.cacheTask;
    }

    @Override
    public boolean checkState(boolean enabled, boolean immediately) {
        if ((this.cacheServer != null) && (!this.cacheServer.isSeeked())) {
            if (enabled) {
                try {
                    int timeout = this.shortTimeout ? 3500 : 4500;
                    this.owner.mediaPlayer.play(String.format("http://127.0.0.1:%s/%s", Integer.valueOf(this.cacheServer.getPort()), this.url), 3, timeout);
                } catch (Exception e) {
                    // checkState reports false when play throws, or when the check is not enabled
                    // while the proxy is still live.
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isActive() {
        return (this.cacheServer == null) || (this.cacheServer.isSeeked());
    }

    @Override
    public void updateState(boolean enabled, boolean immediately) {
        if (enabled && this.cacheServer != null && !this.cacheServer.isSeeked()) {
            try {
                int timeout = this.shortTimeout ? 3500 : 4500;
                this.owner.mediaPlayer.play(String.format("http://127.0.0.1:%s/%s", Integer.valueOf(this.cacheServer.getPort()), this.url), 3, timeout);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onLevelChanged(int level) {
    }
}
