package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the five views of one privilege row, kept as its tag.
 */
class MyLevelViewHolder {
    ImageView iconView;
    TextView titleView;
    TextView descView;
    TextView extraView;
    ImageView arrowView;
}
