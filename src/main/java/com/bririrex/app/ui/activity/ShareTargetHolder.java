/*
 * Holds a share target row's name and check views, together with the LocationInfo and position
 * last bound to it by ShareTargetAdapter.getView.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;

class ShareTargetHolder {

    public TextView nameView;
    
    public ImageView checkView;
    
    public LocationInfo target;
    
    public int position;
    
    final ShareTargetAdapter adapter;
    
    ShareTargetHolder(ShareTargetAdapter adapter) {
        this.adapter = adapter;
    }
    
}
