/*
 * Row holder for the offline city list. It caches a row's views and the CityInfo currently bound
 * to it, which updateProgress and the download click handler read.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class OfflineCityViewHolder {
    final OfflineCityListAdapter adapter;

    TextView nameView;
    View contentView;
    TextView cityNameView;
    TextView sizeView;
    TextView percentView;

    CityInfo info;
    ImageView statusIcon;


    OfflineCityViewHolder(OfflineCityListAdapter cityListAdapter) {
        adapter = cityListAdapter;
    }
}
