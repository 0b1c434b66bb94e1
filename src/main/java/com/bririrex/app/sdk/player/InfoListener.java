/*
 * Watches native info events: the end of buffering reports full progress and resumes a stalled
 * player, and the first rendered frame posts event 274.
 */
package com.bririrex.app.sdk.player;

import org.videolan.libvlc.EventHandler;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import com.bririrex.app.sdk.utils.Logger;

class InfoListener implements IMediaPlayer.OnInfoListener {
    final IjkVideoPlayer player;

    InfoListener(IjkVideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Logger.warn("IjkMediaPlayerLib", "onInfo:what:" + what + ",extra:" + extra);
        // 701 代表开始缓冲
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            Logger.warn("IjkMediaPlayerLib", "media buffering start.......");
            // 702 代表缓冲结束
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // Buffering end sets progress to 100, whatever percentage was reported last.
            player.relayout(100);
            Logger.warn("IjkMediaPlayerLib", "media buffering end.......");

            // The wrapper still records PLAYING but the native player is stopped, so it is started
            // again and lastStartTime is refreshed; VideoSizeListener times its retry from that
            // value.
            if (player.state == PlayerState.PLAYER_PLAYING && !player.mediaPlayer.isPlaying()) {
                Logger.debug("IjkMediaPlayerLib", "on buffering Complete do start");
                player.mediaPlayer.start();
                player.lastStartTime = System.currentTimeMillis();
            }

            // 3 开始输出视频画面
        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            Logger.warn("IjkMediaPlayerLib", "media video out.......");
            EventHandler.getInstance().callback(274, null);
        }
        return false;
    }
}
