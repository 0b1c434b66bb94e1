package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.LoginCallback;

/**
 * Runs whatever the value of success. A track whose GPS file has a web address (a cloud track's
 * gpsDataPath, or the uploaded copy of a phone's track) is saved; anything else shows the no-GPS
 * dialog.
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
        Resfrag resfrag = fragment.resfrags.get(position);
        if (StringUtils.isUrl(resfrag.track.gpsDataPath) || StringUtils.isUrl(resfrag.track.remoteGpsDatas)) {
            fragment.saveTrackAsync(resfrag);
        } else {
            fragment.showNoGpsDialog(resfrag);
        }
    }
}
