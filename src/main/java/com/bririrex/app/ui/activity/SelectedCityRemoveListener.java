/*
 * Removes the tapped entry from the activity's hot-city adapter, passing the click position
 * straight through as the adapter index.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class SelectedCityRemoveListener implements AdapterView.OnItemClickListener {
    
    final ProvinceSelectedActivity activity;
    
    
    SelectedCityRemoveListener(ProvinceSelectedActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.hotCityAdapter.removeCity(position);
    }
}
