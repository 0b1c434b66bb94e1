/*
 * Caches one camera-set row's name text and selection icon so a recycled row can be rebound.
 */
package com.bririrex.app.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class CameraSetItemHolder {
    TextView nameText;
    ImageView selectedIcon;
}
