package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached row views for one inflated item. info points to the city the row currently shows.
 */
class CityViewHolder2 {
    final CityListAdapter2 adapter;

    TextView nameView;
    View contentView;
    TextView cityNameView;
    TextView sizeView;
    TextView percentView;

    CityInfo info;
    ImageView statusIcon;


    CityViewHolder2(CityListAdapter2 cityListAdapter2) {
        adapter = cityListAdapter2;
    }
}
