/*
 * Handler for the trace detail screen that holds the activity weakly. Message 0 steps track
 * playback by one sample, 1 opens the snapshot, and 2 dismisses tipPopup if it exists. Messages
 * that arrive after the activity is gone or finishing are dropped.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class TraceDetailHandler extends WeakHandler<TraceDetailActivity> {

    TraceDetailHandler(TraceDetailActivity activity, TraceDetailActivity reference){
        super(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        final TraceDetailActivity activity = getReference();
        if (activity == null || activity.isFinishing())
            return;
        switch (msg.what) {
        case 0:
            // Past the last sample, playback stops. playIndex still advances below.
            if (activity.playIndex >= activity.sampleIndexes.size()) {
                activity.resetPlayback();
            }
            else {
                // The samples are indexes into trackPoints, not the points themselves.
                int index = activity.sampleIndexes.get(activity.playIndex);
                // Example: with sampleIndexes [0, 5, 9] and playIndex 1, the anchor, the detail
                // view and the info view all move to trackPoints index 5.
                activity.updateAnchor(activity.trackPoints.get(index));
                activity.trackDetailView.setCurrentIndex(index);
                if (activity.trackInfoView != null)
                    activity.trackInfoView.showPosition(index);
            }
            activity.playIndex++;
            break;

        case 1:
            activity.openSnapshot();
            break;

        case 2:
            if (activity.tipPopup != null)
                activity.tipPopup.dismiss();
            break;
        }
    }
}
