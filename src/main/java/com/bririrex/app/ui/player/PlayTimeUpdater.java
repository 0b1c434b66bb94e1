package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.StringUtils;

class PlayTimeUpdater implements Runnable {
    final FrameSurfaceView view;
    final LocationSnapshot info;

    PlayTimeUpdater(FrameSurfaceView view, LocationSnapshot info) {
        this.view = view;
        this.info = info;
    }

    @Override
    public void run() {
        // info must be non-null; its time is shown in minutes to one decimal place.
        view.timeText.setText(StringUtils.formatOneDecimal(DeviceUtils.formatDuration(info.time / 1000d)));
    }
}
