package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener3 implements AdapterView.OnItemClickListener {
    
    final ProvinceSelectedActivity activity;
    
    
    CityItemClickListener3(ProvinceSelectedActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a city removes it from the adapter.
        activity.hotCityAdapter.removeCity(position);
    }
}
