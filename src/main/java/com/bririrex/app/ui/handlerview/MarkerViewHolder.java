/*
 * Caches the inflated views of one map marker so the marker manager can restyle them and reuse
 * them by type.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MarkerViewHolder {
    View backgroundView;
    View itemView;
    int type;
    ImageView imageView;
    TextView countView;
    View countContainer;
    View badgeView;
}
