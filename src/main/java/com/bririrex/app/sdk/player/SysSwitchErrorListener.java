package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;

import com.bririrex.app.sdk.utils.Logger;

/**
 * Performs the same soft-decode fallback as IjkSwitchPlayer.fallbackToSoftDecode, but inline.
 * Returning true keeps MediaPlayer from also calling the completion listener.
 */
class SysSwitchErrorListener implements MediaPlayer.OnErrorListener{
    final SysSwitchPlayer owner;

    SysSwitchErrorListener(SysSwitchPlayer owner) {
        this.owner = owner;
    }

    /**
     * Called to indicate an error; falls back to soft decoding and replays the current url.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Set before switchDecoder so the global flag also applies to players created later.
        PlayerConfig.frameDump = true;
        owner.switchDecoder(true);
        try {
            owner.play(owner.currentUrl,1,false);
        } catch (PlayerException e) {
            Logger.error("TcpAndMediaPlayerLib",e);
        }
        return true;
    }
}
