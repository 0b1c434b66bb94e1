package com.bririrex.app.sdk.bz.i.bdlocation;

import com.bririrex.app.sdk.bz.i.location.TrackFile;
import com.bririrex.app.sdk.net.download.DownloadListener;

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
    public void onSegmentEnd(long timeInSMS) {
    }

    @Override
    public void onPointTime(long timeInSMS) {
    }

    @Override
    public boolean isActive() {
        // Default is inactive; a subclass must override this to report itself as active.
        return false;
    }

    @Override
    public void onFileSaved(String filename) {
    }
}
