/*
 * Named VRunnable whose work calls postMapUpdate and then updateTrack for the current segment, in
 * that order.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.VRunnable;

class LivePlayerTask extends VRunnable {
    final LivePlayerActivity activity;

    LivePlayerTask(LivePlayerActivity _ctx, String str) {
        super(str);
        activity = _ctx;
    }

    @Override
    public void work() {
        activity.postMapUpdate();
        activity.updateTrack(activity.currentSegment);
    }
}
