/*
 * Callback that receives an integer playback state code.
 */
package com.bririrex.app.sdk.business.playback;

public interface PlaybackCallback {
    void onPlaybackState(int statue);
}
