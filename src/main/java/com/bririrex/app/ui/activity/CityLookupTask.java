/*
 * Finds, on a background thread, the first city of the given province whose name contains
 * activity.locationCity, then on the UI thread adds it to activity.hotCityAdapter or shows a
 * failure toast. doInBackground hands off to findCity and onPostExecute to showCity, so a null
 * from findCity covers both a failed load and no match.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.report.model.ReportCity;
import com.bririrex.app.sdk.bz.report.model.ReportProvince;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.Iterator;
import java.util.List;

class CityLookupTask extends AsyncTask {

    final ProvinceSelectedActivity activity;
    final ReportProvince province;

    CityLookupTask(ProvinceSelectedActivity pProvinceSelectedActivity,
            ReportProvince pReportProvince) {
        activity = pProvinceSelectedActivity;
        province = pReportProvince;
    }

    @Override
    protected Object doInBackground(Object apObjects[]) {
        return findCity(apObjects);
    }

    @Override
    protected void onPostExecute(Object result) {
        showCity((ReportCity) result);
    }

    protected void showCity(ReportCity city) {
        if (city == null) {
            ToastUtils.show(R.string.sys_failed);
        } else {
            Logger.debug("ProvinceSelectedActivity", city.toString());
            activity.hotCityAdapter.addCity(city);
        }
    }

    /**
     * Loads the province's cities and scans them in list order. A match is a substring test, so
     * with locationCity set to a two-character prefix the first city name containing those two
     * characters wins; a null or empty list falls through to null.
     */
    protected ReportCity findCity(Object... apObjects) {
        List<ReportCity> cities = SdkManager.getInstance().reportManager
                .loadCities(province);
        if (cities != null && cities.size() > 0) {
            ReportCity city = null;
            Iterator<ReportCity> iterator = cities.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                city = iterator.next();
                if (city.cityname.contains(activity.locationCity)) {
                    return city;
                }
            } while (true);
        }
        return null;
    }
}
