/*
 * Completes preparation by applying the queued seek and looping flag and reporting whether the
 * video size is known. It starts or pauses playback only once the size is also in.
 * VideoSizeListener does the same when the size arrives later, so whichever callback comes second
 * begins playback.
 */
package com.bririrex.app.sdk.player;

import org.videolan.libvlc.EventHandler;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import com.bririrex.app.sdk.utils.Logger;

class PreparedListener implements IMediaPlayer.OnPreparedListener {
    final IjkVideoPlayer player;

    PreparedListener(IjkVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Logger.debug("IjkMediaPlayerLib", "player onPrepared:");
        player.state = PlayerState.PLAYER_PREPARED;
        // Only positive values are applied, so a queued seek to 0 is dropped; -1 marks that
        // nothing is queued.
        if (player.pendingSeekMs > 0) {
            Logger.debug("IjkMediaPlayerLib", "play seek to:" + player.pendingSeekMs);
            player.mediaPlayer.seekTo(player.pendingSeekMs);
            player.pendingSeekMs = -1L;
        }
        // A looping value set while no player existed takes effect here, on each new prepare.
        player.mediaPlayer.setLooping(player.looping);

        Logger.debug("IjkMediaPlayerLib", "isCanStart:" + player.canStart() + ",isVideoSizeKnown:"
                + player.videoSizeKnown + ",isPauseInitiative:" + player.pauseRequested);

        if (player.playerListener != null) {
            player.playerListener.onVideoSizeResult(player.videoSizeKnown);
        }

        if (player.canStart() && player.videoSizeKnown) {
            // A pause requested while preparing is honoured once and then cleared, so a later
            // resume starts normally.
            if (player.pauseRequested) {
                Logger.debug("IjkMediaPlayerLib", "player pause...");
                player.mediaPlayer.pause();
                player.state = PlayerState.PLAYER_PAUSE;
                player.pauseRequested = false;
                EventHandler.getInstance().callback(261, null);
            } else {
                Logger.debug("IjkMediaPlayerLib", "player start...");
                player.mediaPlayer.start();
                player.state = PlayerState.PLAYER_PLAYING;
                player.lastStartTime = System.currentTimeMillis();
                EventHandler.getInstance().callback(260, null);
            }
        }

    }
}
