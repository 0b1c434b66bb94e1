/*
 * Reverse-geocodes the map centre in the background and feeds the result back to the location
 * screen. Success stores the address fields, shows the address and starts the suggestion task.
 * Failure retries through the screen's refresh runnable.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.utils.GeocodeService;
import com.bririrex.app.ui.helper.ToastUtils;

class LocationResolveTask extends AsyncTask<Object, Object, LocationInfo> {
    final LocationRefreshRunnable host;

    LocationResolveTask(LocationRefreshRunnable host) {
        this.host = host;
    }

    @Override
    protected LocationInfo doInBackground(Object[] params) {
        return loadLocation(params);
    }

    @Override
    protected void onPostExecute(LocationInfo info) {
        applyLocation(info);
    }

    /**
     * Runs off the main thread and reads mapAdapter there; LocationRefreshRunnable starts this
     * task only when mapAdapter is non-null.
     */
    protected LocationInfo loadLocation(Object... params) {
        return GeocodeService.reverseGeocode(host.activity.mapAdapter.getMapStatus().getCenter());
    }

    protected void applyLocation(LocationInfo info) {
        if (info == null) {
            host.activity.geocoded = false;
            host.activity.retryCount++;
            // retryCount counts failures in a row. The first failure makes it 1 and reposts the
            // refresh after 500 ms; the second makes it 2 and shows a toast instead. A success
            // resets it to 0.
            if (host.activity.retryCount < 2) {
                try {
                    host.activity.handler.removeCallbacks(host.activity.refreshRunnable);
                    host.activity.handler.postDelayed(host.activity.refreshRunnable, 500);
                } catch (Exception e) {
                    ToastUtils.show(R.string.request_failed);
                }
            } else {
                ToastUtils.show(R.string.request_failed);
            }
        } else {
            host.activity.geocoded = true;
            host.activity.retryCount = 0;
            host.activity.dataAddrs = info.formatTemplate();
            host.activity.dataCityCode = info.cityCode;
            host.activity.dataLat = info.latitude;
            host.activity.dataLnt = info.longitude;
            host.activity.gpsType = info.gpsType;
            host.activity.showAddress(info);
            host.activity.startSuggest();
        }
    }
}
