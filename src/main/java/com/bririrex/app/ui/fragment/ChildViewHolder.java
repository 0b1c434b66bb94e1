/*
 * Caches one device row's views in JourneyGroupAdapter, kept as the row's tag so recycled rows
 * skip view lookups.
 */
package com.bririrex.app.ui.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChildViewHolder {
    final JourneyGroupAdapter adapter;
    LinearLayout container;
    TextView nameView;
    ImageView alarmIcon;
    TextView infoView;

    ChildViewHolder(JourneyGroupAdapter adapter) {
        this.adapter = adapter;
    }
}
