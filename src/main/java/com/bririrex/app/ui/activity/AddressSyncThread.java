/*
 * Runs on a worker thread named by the caller. It reverse geocodes the media's latitude and
 * longitude into a LocationInfo, then hands that result to StartActivityRunnable on the UI thread,
 * which fills the intent and starts the next screen.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.GeocodeService;
import com.bririrex.app.sdk.utils.VRunnable;

class AddressSyncThread extends VRunnable {
    final ReportEditActivity activity;
    final Intent intent;

    AddressSyncThread(ReportEditActivity activity, String threadName, Intent intent) {
        super(threadName);
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void work() {
        // locationInfo must already be set when this runs, because synchronizing on null throws
        // NullPointerException.
        synchronized(this.activity.locationInfo) {
            final LocationInfo locationInfo = GeocodeService.reverseGeocode(new GeoPoint(this.activity.mediaInfo.latitude, this.activity.mediaInfo.longitude, 0));
            this.activity.runOnUiThread(new StartActivityRunnable(this, locationInfo));
        }
    }
}
