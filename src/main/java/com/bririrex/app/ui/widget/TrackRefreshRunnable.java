package com.bririrex.app.ui.widget;

/**
 * Posted task that calls the track view's scrollTrack when it runs.
 */
class TrackRefreshRunnable implements Runnable {
    final VTrackView trackView;

    TrackRefreshRunnable(VTrackView trackView) {
        this.trackView = trackView;
    }

    @Override
    public void run() {
        trackView.scrollTrack();
    }
}
