/*
 * Sends Android MediaPlayer errors from IjkSwitchPlayer's non-ijk vod player into its soft-decode
 * fallback, and reports each error as handled.
 */
package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;

class SysErrorListener implements MediaPlayer.OnErrorListener{
    final IjkSwitchPlayer owner;

    SysErrorListener(IjkSwitchPlayer owner) {
        this.owner = owner;
    }

    /**
     * Called to indicate an error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        owner.fallbackToSoftDecode();
        return true;
    }
}
