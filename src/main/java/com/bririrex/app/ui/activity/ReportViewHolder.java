package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one report row's views and the TrafficReport it shows, read when the row is tapped.
 */
class ReportViewHolder {
    TextView descView;
    ImageView checkView;
    TrafficReport rule;
    View extraLayout;
    TextView extraView;
}
