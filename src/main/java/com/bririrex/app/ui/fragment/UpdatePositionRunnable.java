/*
 * Runnable that passes the SensorData captured at construction to the fragment's updatePosition,
 * on whatever thread runs it.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.gps.location.SensorData;

class UpdatePositionRunnable implements Runnable {
    final PlayerSportDetailVerticalfragment fragment;
    final SensorData position;

    UpdatePositionRunnable(PlayerSportDetailVerticalfragment playerSportDetailVerticalfragment, SensorData _snapshot) {
        fragment = playerSportDetailVerticalfragment;
        position = _snapshot;
    }

    @Override
    public void run() {
        fragment.updatePosition(position);
    }
}
