package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.LoginCallback;

/**
 * Runs whatever the value of success. A URL gpsDataPath saves the track; anything else shows the
 * no-GPS dialog.
 */
class JourneyOpenCallback extends LoginCallback {
    final MyJourneyFragment fragment;
    final int position;

    JourneyOpenCallback(MyJourneyFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onResult(boolean success) {
        Resfrag resfrag = (Resfrag) fragment.resfrags.get(position);
        if (StringUtils.isUrl(resfrag.track.gpsDataPath)) {
            fragment.saveTrackAsync(resfrag);
        } else {
            fragment.showNoGpsDialog(resfrag);
        }
    }
}
