/*
 * Runs on the UI thread with the address found by AddressSyncThread. A non-null result becomes the
 * activity's locationInfo and is applied as the traffic location. Its template text, township,
 * city code, coordinates and GPS type are added to the thread's intent, which is then started for
 * result with request code 1. A null result does nothing, and no screen opens.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;

class StartActivityRunnable implements Runnable {
    final AddressSyncThread syncThread;
    final LocationInfo addressInfo;

    StartActivityRunnable(AddressSyncThread syncThread, LocationInfo locationInfo) {
        this.syncThread = syncThread;
        this.addressInfo = locationInfo;
    }

    public void run() {
        if (this.addressInfo != null) {
            this.syncThread.activity.locationInfo = this.addressInfo;
            this.syncThread.activity.applyTrafficLocation(this.syncThread.activity.locationInfo);
            this.syncThread.intent.putExtra("dataAddrs", this.addressInfo.formatTemplate());
            this.syncThread.intent.putExtra("trafficAddr", this.addressInfo.township);
            this.syncThread.intent.putExtra("dataCityCode", this.addressInfo.cityCode);
            this.syncThread.intent.putExtra("dataLat", this.addressInfo.latitude);
            this.syncThread.intent.putExtra("dataLnt", this.addressInfo.longitude);
            this.syncThread.intent.putExtra("gpsType", this.addressInfo.gpsType);
            this.syncThread.activity.startActivityForResult(this.syncThread.intent, 1);
        }
    }
}
