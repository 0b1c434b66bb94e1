/*
 * Passes the tapped row's position to the search activity's showPermissionDialog. Item clicks do
 * nothing else.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class DeviceSearchItemClickListener implements AdapterView.OnItemClickListener {

    final DeviceSearchActivity activity;

    
    DeviceSearchItemClickListener(DeviceSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        activity.showPermissionDialog(position);
    }

}
