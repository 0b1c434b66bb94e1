/*
 * Records the video dimensions and drives playback when the size arrives after preparation. It
 * shares the pause flag and start time with PreparedListener and IjkVideoPlayer to choose between
 * pausing, starting, or retrying a start that has not taken effect.
 */
package com.bririrex.app.sdk.player;

import org.videolan.libvlc.EventHandler;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import com.bririrex.app.sdk.utils.Logger;

class VideoSizeListener implements IMediaPlayer.OnVideoSizeChangedListener {
    final IjkVideoPlayer player;

    VideoSizeListener(IjkVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // Zero sizes are not stored, but videoSizeKnown is still set below, so playback is not
        // held back waiting for a size.
        if (width == 0 || height == 0) {
            Logger.error("IjkMediaPlayerLib", "player invalid video width(" + width + ") or height(" + height + ")");
        } else {
            Logger.debug("IjkMediaPlayerLib", "player vvideo width(" + width + ") or height(" + height + ")");
            player.videoWidth = width;
            player.videoHeight = height;
            player.visibleWidth = width;
            player.visibleHeight = height;
        }
        player.videoSizeKnown = true;
        player.requestLayout();

        Logger.debug("IjkMediaPlayerLib", "isCanStart:" + player.canStart() + ",isVideoSizeKnown:"
                + player.videoSizeKnown + ",isPauseInitiative" + player.pauseRequested);

        // Before preparation finishes canStart is false, and PreparedListener later starts
        // playback itself because videoSizeKnown is already true.
        if (!player.canStart()) {
            return;
        }

        if (player.state == PlayerState.PLAYER_PREPARED) {
            if (player.pauseRequested) {
                Logger.debug("IjkMediaPlayerLib", "player pause...");
                player.mediaPlayer.pause();
                player.state = PlayerState.PLAYER_PAUSE;
                player.pauseRequested = false;
                EventHandler.getInstance().callback(261, null);
            } else {
                Logger.debug("IjkMediaPlayerLib", "player start...");
                player.mediaPlayer.start();
                player.lastStartTime = System.currentTimeMillis();
                player.state = PlayerState.PLAYER_PLAYING;
                EventHandler.getInstance().callback(260, null);
            }
        } else if (player.state == PlayerState.PLAYER_PLAYING && player.lastStartTime > 0
                && !player.mediaPlayer.isPlaying()) {
            // Example: a start at 1000 ms with the native player idle at 1150 ms gives 150 > 100,
            // so start is called again, while at 1050 ms nothing happens. Zeroing lastStartTime
            // stops further retries until a new start sets it.
            if (System.currentTimeMillis() - player.lastStartTime > IjkVideoPlayer.waitTooLongMs) {
                player.lastStartTime = 0;
                Logger.debug("IjkMediaPlayerLib", "player start when wait too long");
                player.mediaPlayer.start();
            }
        }
    }
}
