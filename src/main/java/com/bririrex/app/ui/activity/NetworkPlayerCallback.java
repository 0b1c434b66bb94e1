/*
 * Starts playback of a path through the local video cache proxy when the player reaches a full
 * start. Both checkState and updateState build a loopback URL from the proxy's port and the path,
 * store it in playingUrl and hand it to the player. Nothing is played when the proxy is null or
 * has seeked.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.video.InteractivePlayer;

class NetworkPlayerCallback extends LevelHolder {
    InteractivePlayer proxy;

    final NetworkPlayerActivity activity;
    final String path;

    NetworkPlayerCallback(NetworkPlayerActivity activity, String path) {
        this.activity = activity;
        this.path = path;
        this.proxy = activity.videoCache;
    }

    @Override
    public boolean checkState(boolean isFullStart, boolean isPositiveNumAdd) {
        if (proxy == null || proxy.isSeeked()) return true;
        if (!isFullStart) return false;
        try {
            activity.playingUrl = String.format("http://127.0.0.1:%s/%s", proxy.getPort(), path);
            // The timeout is 3000 for compressed media and 4000 otherwise.
            int timeout = activity.compressed ? 3000 : 4000;
            activity.player.play(activity.playingUrl, 3, timeout);
        } catch (Exception e) {
            // A failure to start reports false here; updateState swallows the same failure.
            return false;
        }
        return true;
    }

    @Override
    public boolean isActive() {
        return proxy == null || proxy.isSeeked();
    }

    @Override
    public void updateState(boolean isFullStart, boolean isPositiveNumAdd) {
        if (!isFullStart || proxy == null || proxy.isSeeked()) return;
        try {
            activity.playingUrl = String.format("http://127.0.0.1:%s/%s", proxy.getPort(), path);
            int timeout = activity.compressed ? 3000 : 4000;
            activity.player.play(activity.playingUrl, 3, timeout);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLevelChanged(int newLevel) {

    }
}
