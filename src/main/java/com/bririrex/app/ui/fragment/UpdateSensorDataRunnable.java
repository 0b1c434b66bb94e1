/*
 * Runnable that passes the LocationSnapshot captured at construction to the fragment's
 * updateSensorData, on whatever thread runs it, and holds the fragment strongly.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;

class UpdateSensorDataRunnable implements Runnable {
    final LocationSnapshot snapshot;
    final PlayerSportDetailVerticalfragment fragment;

    UpdateSensorDataRunnable(PlayerSportDetailVerticalfragment playerSportDetailVerticalfragment, LocationSnapshot locationSnapshot) {
        fragment = playerSportDetailVerticalfragment;
        snapshot = locationSnapshot;
    }

    @Override
    public void run() {
        fragment.updateSensorData(snapshot);
    }
}
