/*
 * Holds the name and icon views of one Wi-Fi list row.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class WifiItemHolder {
    TextView  nameView;
    ImageView iconView;
}
