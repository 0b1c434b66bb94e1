/*
 * Holds one map marker's views and the point it shows. The thumbnail task reads the point's data
 * and sets thumb, and owner is the adapter that created the holder.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.map.model.GeoPoint;

class AlbumMapViewHolder {
    GeoPoint item;
    View view;
    ImageView thumb;
    TextView countText;
    View badge;
    final AlbumMapMarkerAdapter owner;

    AlbumMapViewHolder(AlbumMapMarkerAdapter owner) {
        this.owner = owner;
    }
}
