package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class TraceDetailHandler extends WeakHandler<TraceDetailActivity> {

    final TraceDetailActivity activity;
    TraceDetailHandler(TraceDetailActivity activity, TraceDetailActivity reference){
        super(reference);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // Past the last point, playback stops. playIndex still advances below.
            if (activity.playIndex >= activity.playPointIds.size()) {
                activity.stopPlay();
            }
            else {
                // Only the fragment of the current map mode moves, and only if it exists.
                if (activity.mapMode == activity.normalMapMode && activity.normalMapFragment != null)
                    activity.normalMapFragment.moveToPoint(activity.playPointIds.get(activity.playIndex));
                else if (activity.mapMode == activity.trafficMapMode && activity.trafficMapFragment != null)
                    activity.trafficMapFragment.moveToPoint(activity.playPointIds.get(activity.playIndex));

                // trackPoints is keyed by point id, not by playIndex.
                activity.showTrackPoint(activity.trackPoints.get(activity.playPointIds.get(activity.playIndex)));
            }
            activity.playIndex++;
            break;

        case 1:
            activity.onSnapshotReady();
            break;

        case 2:
            activity.loadingDialog.dismiss();
            break;
        }
    }
}
