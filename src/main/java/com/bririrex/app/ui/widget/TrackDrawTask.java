package com.bririrex.app.ui.widget;

import com.bririrex.app.sdk.utils.VRunnable;

/**
 * Background work that parses the track file into the state captured from the view when the task
 * was built. Once that path is complete it notifies the track listener, then invalidates the view.
 * Any exception while parsing marks the state finished, and the view is still invalidated.
 */
class TrackDrawTask extends VRunnable {
    TrackPathState state;
    final VTrackView trackView;

    TrackDrawTask(VTrackView trackView, String name) {
        super(name);
        this.trackView = trackView;
        state = trackView.trackState;

    }

    @Override
    public void work() {
        try {
            trackView.parseTrackFile(this.state);
            //判断轨迹是否绘制完整
            if (trackView.trackListener!=null && state.isComplete()) {
                trackView.trackListener.onResult(true);
                // The listener is cleared after it fires, so onResult(true) is delivered once
                // per listener.
                trackView.trackListener = null;
            }
        }catch (Exception e) {
            state.finished = true;
        }
        //重绘
        trackView.invalidate();
    }
}
