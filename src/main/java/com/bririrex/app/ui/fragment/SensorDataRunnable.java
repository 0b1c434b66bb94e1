package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.gps.location.SensorData;

/**
 * data must be a SensorData or null, or run throws ClassCastException. The time sent is the wall
 * clock at run time.
 */
class SensorDataRunnable implements Runnable {
    final PlayerSportDetailVerticalfragment fragment;
    final Object data;

    SensorDataRunnable(PlayerSportDetailVerticalfragment playerSportDetailVerticalfragment,
                       Object object) {
        fragment = playerSportDetailVerticalfragment;
        data = object;
    }

    @Override
    public void run() {
        fragment.updatePosition((SensorData) data);
        fragment.updateTime(System.currentTimeMillis());
    }
}
