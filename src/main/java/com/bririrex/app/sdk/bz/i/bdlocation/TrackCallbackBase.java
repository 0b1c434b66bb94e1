package com.bririrex.app.sdk.bz.i.bdlocation;

import com.bririrex.app.sdk.bz.i.location.TrackFile;
import com.bririrex.app.sdk.net.callback.DownloadListener;

/**
 * Base class for track download callbacks - implements the listener
 * methods with empty bodies.
 */
abstract class TrackCallbackBase implements DownloadListener {
    /**
     * Manager that created this callback; set once in the constructor.
     */
    final TrackDownMgr owner;
    TrackFile track;

    TrackCallbackBase(TrackDownMgr owner) {
        this.owner = owner;
    }

    public void setTrack(TrackFile track) {
        this.track = track;
    }

    @Override
    public void onProgress(long downSize) {
    }

    @Override
    public void onStart(long totalLength) {
    }

    @Override
    public boolean isCancelled() {
        // Default is not cancelled; a subclass must override this to stop the download.
        return false;
    }

    @Override
    public void onStop(String path) {
    }
}
