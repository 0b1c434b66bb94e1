/*
 * Holds the views of one offline map row plus the element it was last bound to;
 * OfflineMapAdapter.refreshItem uses that element to find rows by cityID.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class OfflineMapViewHolder {
    final OfflineMapAdapter adapter;
    public ImageView downloadButton;
    public ImageView deleteButton;
    public TextView nameView;
    public TextView sizeView;
    public TextView ratioView;
    public MKOLUpdateElement element;
    
    OfflineMapViewHolder(OfflineMapAdapter adapter) {
        this.adapter = adapter;
    }
}
