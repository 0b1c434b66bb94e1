/*
 * Holds the state of one blocking wait: a timeout capped at 20 s, the elapsed counter advanced by
 * the poller, and the fix stored by the listener.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;

class LocationRequest {
    int elapsedMillis;
    int timeoutMillis;

    LocationInfo result;

    public LocationRequest(int locWaitTime) {
        if (locWaitTime > 20) {
            locWaitTime = 20;
        }
        timeoutMillis = locWaitTime * 1000;
    }

    boolean isFinished() {
        return elapsedMillis >= timeoutMillis || result != null;
    }
}
