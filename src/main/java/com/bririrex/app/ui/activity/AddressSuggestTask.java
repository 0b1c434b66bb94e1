/*
 * Fetches address suggestions off the main thread for the activity's stored coordinates. Back on
 * the main thread it replaces activity.suggestions and refreshes the adapter. dataLat, dataLnt,
 * gpsType and dataAddrs must be set before the task runs.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.List;

/**
 * Loads address suggestions for the current location and rebuilds suggestions for the adapter.
 */
class AddressSuggestTask extends AsyncTask<Object, Object, List<String>> {
    final LocationChooseActivity activity;

    AddressSuggestTask(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<String> doInBackground(Object[] params) {
        return suggestAddresses(params);
    }

    @Override
    protected void onPostExecute(List<String> result) {
        showSuggestions(result);
    }

    /**
     * Any exception is logged and turns into a null result, which showSuggestions treats as having
     * no server suggestions.
     */
    protected List<String> suggestAddresses(Object... params) {
        List<String> datas = null;

        try {
            Logger.debug("test", "dataAddrs = " + activity.dataAddrs + ", street = " + new LocationInfo(activity.dataAddrs).street);
            LocationInfo info = new LocationInfo(activity.dataAddrs);
            datas = SdkManager.getInstance().reportManager.getTrafficAddresses(activity.dataLat, activity.dataLnt, activity.gpsType);
        } catch (Exception e) {
            Logger.error("LocationChooseActivity", e.toString());
        }
        return datas;
    }

    protected void showSuggestions(List<String> result) {
        activity.adapter.notifyDataSetInvalidated();
        if (result != null) {
            activity.suggestions.clear();
            activity.suggestions.addAll(result);
        } else {
            // Without server results the list holds at most the full address built from dataAddrs.
            // It is added only when dataAddrs has something besides slashes, so "//" adds nothing.
            activity.suggestions.clear();
            if (activity.dataAddrs != null && !StringUtils.isEmpty(activity.dataAddrs.replaceAll("/", ""))) {
                LocationInfo info = new LocationInfo(activity.dataAddrs);
                activity.suggestions.add(info.getFullAddress());
            }
        }
        // The raw dataAddrs string goes first unless the city code is 315, so row 0 is the current
        // address; AddressListAdapter's tag rule singles out row 0 and code 315 the same way.
        if (!StringUtils.isEmpty(activity.dataAddrs) && activity.dataCityCode != 315) {
            activity.suggestions.add(0, activity.dataAddrs);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
