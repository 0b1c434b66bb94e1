/*
 * Runs one preparation request: it decides whether the data source must be replaced, then passes
 * the path and the relayout flag to IjkVideoPlayer.prepareMedia.
 */
package com.bririrex.app.sdk.player;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

class PlayTask extends VRunnable {
    final IjkVideoPlayer player;
    final String mediaPath;
    final boolean autoStart;

    PlayTask(IjkVideoPlayer player, String thrName, String path, boolean tmp) {
        super(thrName);
        this.player = player;
        this.mediaPath = path;
        this.autoStart = tmp;
    }

    @Override
    public void work() {
        try {
            // A reset is needed when the path changed, or when it is unchanged but the native
            // player holds another source. With no native player, prepareMedia forces the reset
            // itself.
            boolean reset = !mediaPath.equals(player.mediaPath);
            if (!reset && player.mediaPlayer != null)
                reset = !player.mediaPath.equals(player.mediaPlayer.getDataSource());

            player.prepareMedia(mediaPath, autoStart, reset);
        } catch (Exception e) {
            Logger.info("IjkMediaPlayerLib", e);
        }
    }

}
