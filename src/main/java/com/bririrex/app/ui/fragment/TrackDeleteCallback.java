/*
 * Finishes a track delete once a check reports back: success calls confirmDelete for the stored
 * track id, failure shows the cancel toast.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.DefaultLevelHolder;
import com.bririrex.app.ui.helper.ToastUtils;

class TrackDeleteCallback extends DefaultLevelHolder {
    final MyJourneyFragment fragment;
    final long trackId;

    TrackDeleteCallback(MyJourneyFragment fragment, long trackId) {
        this.fragment = fragment;
        this.trackId = trackId;
    }

    @Override
    public void updateState(boolean success, boolean isLevelChanged) {
        // isLevelChanged is not read.
        if (success) {
            fragment.confirmDelete(trackId);
        } else {
            ToastUtils.show(R.string.journey_more_cancel);
        }
    }
}
