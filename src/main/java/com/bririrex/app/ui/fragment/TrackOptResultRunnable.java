/*
 * Hands a track operation result to MyJourneyFragment when run.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.paiyouq.model.TrackOptResult;

class TrackOptResultRunnable implements Runnable {
    final MyJourneyFragment fragment;
    final Object result;

    TrackOptResultRunnable(MyJourneyFragment fragment, Object result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        // Anything that is not a TrackOptResult, null included, is dropped without a call.
        if (result instanceof TrackOptResult) {
            TrackOptResult tor = (TrackOptResult) result;
            fragment.onTrackOptResult(tor);
        }
    }
}
