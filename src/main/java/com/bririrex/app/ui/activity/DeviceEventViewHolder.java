/*
 * Caches the icon, time and description views of one event row, so DeviceEventListAdapter can
 * reuse them through the row's tag.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class DeviceEventViewHolder {
    ImageView icon;
    TextView  timeView;
    TextView  descView;
    final DevRemoteEventDetailShowActivity activity;
    
    DeviceEventViewHolder(DevRemoteEventDetailShowActivity activity) {
        this.activity = activity;
    }
    
}
