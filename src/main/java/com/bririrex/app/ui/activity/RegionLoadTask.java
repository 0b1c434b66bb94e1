/*
 * Resolves the device location in the background and stores short prefixes of it on the activity
 * for later matching. onPreExecute shows the loading hint first, queryRegion fetches the location,
 * and showRegion updates locationCity, searchKeyword and the hint on the UI thread.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

class RegionLoadTask extends AsyncTask {

    final ProvinceSelectedActivity activity;

    RegionLoadTask(ProvinceSelectedActivity pActivity) {
        activity = pActivity;
    }

    @Override
    protected Object doInBackground(Object[] pParams) {
        return queryRegion(pParams);
    }

    @Override
    protected void onPostExecute(Object result) {
        showRegion((LocationInfo) result);
    }

    @Override
    protected void onPreExecute() {
        activity.controlHint.setText(R.string.report_location_loading);
    }

    protected LocationInfo queryRegion(Object... apObjects) {
        return SdkManager.getInstance().mediaSyncManager.getLocation(3);
    }

    protected void showRegion(LocationInfo locationInfo) {
        if (locationInfo != null) {
            Logger.debug("ProvinceSelectedActivity", locationInfo.toString());
            // Only the first two characters are kept, the form that CityLookupTask matches with
            // contains; a null, empty or one-character name leaves the previous value in place.
            if (!StringUtils.isEmpty(locationInfo.city) && locationInfo.city.length() >= 2) {
                activity.locationCity = locationInfo.city.substring(0, 2);
            }
            if (!StringUtils.isEmpty(locationInfo.province) && locationInfo.province.length() >= 2)
            {
                activity.searchKeyword = locationInfo.province.substring(0, 2);
            }
            // With a location but no city, the hint keeps the loading text.
            if (!StringUtils.isEmpty(locationInfo.city)) {
                activity.controlHint.setText(locationInfo.city);
            }
        } else {
            activity.controlHint.setText(R.string.report_location_failed);
        }
    }

}
