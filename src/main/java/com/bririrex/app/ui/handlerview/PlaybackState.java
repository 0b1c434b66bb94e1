package com.bririrex.app.ui.handlerview;

/**
 * Where a clip cut stands: hidden, playing back the recording to choose a start, downloading the
 * clip, downloaded (playing and sharing it).
 */
public enum PlaybackState {
    hide, playback, downing, downed
}
