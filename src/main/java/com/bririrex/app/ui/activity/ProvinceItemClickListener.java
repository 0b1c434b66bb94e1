/*
 * Opens the tapped province: a province the activity reports as a municipality loads its child
 * city directly, and any other province opens a city list.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.report.model.ReportProvince;

class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
    final ProvinceSelectedActivity activity;
    
    ProvinceItemClickListener(ProvinceSelectedActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the activity's province list directly, so the list shown must use
        // the same order.
        ReportProvince selectItem = activity.provinceDatas.get(position);
        if (activity.isMunicipality(selectItem)) {
            activity.loadChildCity(selectItem);
        } else {
            activity.openCityList(selectItem);
        }
    }
}
