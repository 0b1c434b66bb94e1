/*
 * Asks the SDK for the current location in the background, then on the main thread copies it into
 * the location screen's shared fields and centres the map on it. With no location, the map is
 * centred on the last known location, or on a default point if there is none. Results that arrive
 * after the screen has left the resumed state are dropped.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.Logger;

class CurrentLocationTask extends AsyncTask<Object, Object, LocationInfo> {
    final LocationChooseActivity activity;

    CurrentLocationTask(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected LocationInfo doInBackground(Object[] params) {
        return fetchCurrentLocation(params);
    }

    @Override
    protected void onPostExecute(LocationInfo info) {
        applyCurrentLocation(info);
    }

    protected LocationInfo fetchCurrentLocation(Object... params) {
        return SdkManager.getInstance().mediaSyncManager.getLocation(3);
    }

    protected void applyCurrentLocation(LocationInfo info) {
        if (!activity.isPageResumed()) {
            return;
        }
        if (info != null) {
            // Reads dataAddrs before it is overwritten below. If the screen had no usable address
            // yet (null or only slashes), a reverse geocode of the map centre is scheduled 500 ms
            // later; removing it first keeps one pending refresh.
            if (activity.dataAddrs == null || TextUtils.isEmpty(activity.dataAddrs.replaceAll("/", ""))) {
                activity.handler.removeCallbacks(activity.refreshRunnable);
                activity.handler.postDelayed(activity.refreshRunnable, 500);
            }
            activity.dataAddrs = info.formatTemplate();
            activity.dataCityCode = info.cityCode;
            GeoPoint point = info.toGeoPoint();
            activity.dataLat = point.latitude;
            activity.dataLnt = point.longitude;
            activity.gpsType = point.gpsType;
            Logger.debug("LocationChooseActivity", "test dataLat = " + activity.dataLat + ", dataLnt = " + activity.dataLnt);
            activity.showPoint(point);
            // geocoded follows whether the location is detailed.
            activity.geocoded = info.isDetailed();
        } else {
            // Fallback order: the last known location if the location manager has one, otherwise
            // the default point; an exception while reading it keeps the default.
            GeoPoint cp = PositionUtil.getBeijingLocation();
            try {
                if (SdkManager.getInstance().mediaSyncManager.locationManager.getLastLocation2() != null) {
                    cp = SdkManager.getInstance().mediaSyncManager.locationManager.getLastLocation2().toGeoPoint();
                }
            } catch (Exception e) {
                Logger.error("LocationChooseActivity", "initData().onPostExecute " + e);
            }
            activity.showPoint(cp);
        }
    }
}
