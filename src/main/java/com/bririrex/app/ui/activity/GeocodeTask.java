/*
 * Reverse-geocodes one fixed point in the background. On success it stores the address, city code,
 * coordinates and GPS type in the location screen, then closes it. A failed lookup shows a toast
 * and leaves the screen open, and a screen no longer resumed ignores the result.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.GeocodeService;
import com.bririrex.app.ui.helper.ToastUtils;

class GeocodeTask extends AsyncTask<Object, Object, LocationInfo> {
    final LocationChooseActivity activity;
    final GeoPoint point;

    GeocodeTask(LocationChooseActivity activity, GeoPoint point) {
        this.activity = activity;
        this.point = point;
    }

    @Override
    protected LocationInfo doInBackground(Object[] params) {
        return geocodePoint(params);
    }

    @Override
    protected void onPostExecute(LocationInfo info) {
        applyGeocodeResult(info);
    }

    protected LocationInfo geocodePoint(Object... params) {
        return GeocodeService.reverseGeocode(point);
    }

    protected void applyGeocodeResult(LocationInfo info) {
        if (!activity.isPageResumed()) {
            return;
        }
        if (info == null) {
            ToastUtils.show(R.string.request_failed);
        } else {
            // The values come from the geocode result, not from point, so the stored coordinates
            // are the ones GeocodeService returns.
            activity.dataAddrs = info.formatTemplate();
            activity.dataCityCode = info.cityCode;
            activity.dataLat = info.latitude;
            activity.dataLnt = info.longitude;
            activity.gpsType = info.gpsType;
            activity.finish();
        }
    }
}
