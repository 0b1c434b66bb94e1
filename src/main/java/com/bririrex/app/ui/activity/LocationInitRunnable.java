/*
 * Sets up the remote location screen. With no network it shows a toast and closes the activity.
 * Otherwise it converts the device's latitude and longitude with its gpsType to map coordinates,
 * passes them with latDirection to updateMyLocation, then updates the speed and loads the cover.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.ui.helper.ToastUtils;

class LocationInitRunnable implements Runnable {
    final RemoteLocationActivity activity;

    LocationInitRunnable(RemoteLocationActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!this.activity.engine.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_net_try_later);
            this.activity.finish();
        } else {
            this.activity.updateMyLocation(new GeoPoint(this.activity.vodDevice.latitude, this.activity.vodDevice.longitude, this.activity.vodDevice.gpsType).toBaiduLatLng(), this.activity.vodDevice.latDirection);
            this.activity.updateSpeed();
            this.activity.loadCover();
        }
    }
}
