/*
 * Holds a wifi row's icon and name views so RouterWifiAdapter can reuse them through the row's
 * tag.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class RouterWifiItemHolder {
    ImageView icon;
    TextView name;
}
