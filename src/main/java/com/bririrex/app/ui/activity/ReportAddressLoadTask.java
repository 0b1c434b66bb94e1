/*
 * Resolves the report's address off the UI thread. It reverse geocodes the media position into the
 * activity's locationInfo. When hasGps is set and an address exists, it fetches the address list
 * and tries once more after 100 ms if that first fetch returns null. On the UI thread the result
 * may replace township, and an active activity then refreshes its traffic location, city type
 * flags and secrecy info.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.GeocodeService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;

import java.util.List;

class ReportAddressLoadTask extends AsyncTask<Object, Void, List<String>> {
    final ReportEditActivity activity;

    ReportAddressLoadTask(ReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<String> doInBackground(Object... params) {
        return loadAddress(params);
    }

    @Override
    protected void onPostExecute(List<String> dataAddrs) {
        applyAddress(dataAddrs);
    }

    protected List<String> loadAddress(Object... params) {
        // A latitude of "0000.00000" skips geocoding, and a null result keeps the earlier
        // locationInfo too.
        if(!this.activity.mediaInfo.latitude.equals("0000.00000")) {
            LocationInfo info = GeocodeService.reverseGeocode(new GeoPoint(this.activity.mediaInfo.latitude, this.activity.mediaInfo.longitude, 0));
            if(info != null) {
                this.activity.locationInfo = info;
            }
        }

        try {
            List addressList;
            if(this.activity.hasGps && this.activity.locationInfo != null && this.activity.locationInfo.hasAddress()) {
                Logger.debug("test", "dataAddrs = " + this.activity.locationInfo + ", street = " + this.activity.locationInfo.street);
                addressList = this.activity.fetchAddressList();
                if(addressList != null) {
                    return addressList;
                }

                // The worker pauses before the single retry, and a second null is returned as it
                // is.
                ThreadUtils.sleep(100L);
                return this.activity.fetchAddressList();
            }
        } catch (Exception e) {
            Logger.error("ReportEditActivity", e.toString());
        }

        return null;
    }

    protected void applyAddress(List<String> dataAddrs) {
        if(dataAddrs != null && dataAddrs.size() > 0) {
            String[] str = dataAddrs.get(0).split("---");
            // Example: "Main Rd---Zone 3" splits into two parts, so the whole string becomes
            // township; "Main Rd" alone, or three parts, leaves township unchanged.
            if(str.length == 2) {
                this.activity.locationInfo.township = dataAddrs.get(0);
            }
        }

        if(this.activity.isActive() && this.activity.locationInfo != null && this.activity.locationInfo.hasAddress()) {
            Logger.debug("ReportEditActivity", "locationInfo.trafficAddress = " + this.activity.locationInfo.township);
            this.activity.applyTrafficLocation(this.activity.locationInfo);
            this.activity.applyCityTypeFlags(this.activity.locationInfo.cityCode);
            this.activity.refreshSecrecyInfo();
        }
    }
}
