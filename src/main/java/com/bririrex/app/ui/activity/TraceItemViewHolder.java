/*
 * Plain holder for the views of one marker item and its marker type, with no behaviour of its own.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 视图持有者
 */
class TraceItemViewHolder {
    View rootView;
    ImageView thumbImage;
    TextView numText;
    View markerLayout;
    View numLayout;
    int markerType;
}
