/*
 * Caches the name text and check image of one camera grid row.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class CameraSettingViewHolder{
    TextView        nameView;
    ImageView checkView;
}
