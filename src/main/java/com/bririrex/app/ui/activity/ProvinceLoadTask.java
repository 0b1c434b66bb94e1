package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.report.model.ReportProvince;
import com.bririrex.app.sdk.utils.Logger;

import java.util.Collections;
import java.util.List;

/**
 * Loads the province list off the main thread and hands it to the activity's list view once done.
 */
class ProvinceLoadTask extends AsyncTask {

    final ProvinceSelectedActivity activity;

    ProvinceLoadTask(ProvinceSelectedActivity pActiviy) {
        activity = pActiviy;
    }

    @Override
    protected Object doInBackground(Object[] pParams) {
        return loadProvinces(pParams);
    }

    @Override
    protected void onPostExecute(Object result) {
        showProvinces((List) result);
    }

    protected void showProvinces(List<ReportProvince> list) {
        if (list != null && !list.isEmpty()) {
            activity.provinceDatas.addAll(list);
            activity.regionAdapter.notifyDataSetChanged();
            activity.provinceListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefers the provinces the report manager already holds; loadProvinces is only asked when
     * that list is empty, and its result is used only if it is non-null and non-empty.
     */
    protected List<ReportProvince> loadProvinces(Object... apObjects) {
        List<ReportProvince> mArray = SdkManager.getInstance().reportManager.getProvinces();
        List parsedArray;
        // Fall back to the parsed data when no provinces are cached
        if (mArray.isEmpty() && (parsedArray = SdkManager.getInstance().reportManager
                .loadProvinces()) != null && parsedArray.size() > 0) {
            Logger.debug("ProvinceSelectedActivity", (new StringBuilder())
                    .append("解析出来的数据").append(parsedArray.toString())
                    .toString());
        } else {
            parsedArray = mArray;
        }
        // Sorts in place with ReportProvince's natural ordering, so the adapter's letter sections
        // come out grouped.
        Collections.sort(parsedArray);
        return parsedArray;
    }

}
