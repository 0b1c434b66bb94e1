package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached row views for one Wi-Fi list item, stored in the row's tag.
 */
class WifiItemHolder2 {
    ImageView icon;
    TextView name;
}
