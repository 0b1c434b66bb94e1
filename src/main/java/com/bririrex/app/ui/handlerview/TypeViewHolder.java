/*
 * Holds one popup row's views and bound position; it is stored as the row's tag so
 * TrackTypeAdapter.onClick can recover them.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class TypeViewHolder {
    final TrackTypeAdapter adapter;
    View        rowView;
    TextView    labelText;
    ImageView   iconView;
    int         position;

    TypeViewHolder(TrackTypeAdapter adapter) {
        this.adapter = adapter;
    }
}
