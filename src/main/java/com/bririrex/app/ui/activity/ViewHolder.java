package com.bririrex.app.ui.activity;

import android.widget.TextView;

/**
 * Caches row views so recycled list items skip repeated findViewById lookups.
 */
class ViewHolder {

    /** header tv */
    TextView headerView;
    /** item name tv */
    TextView nameView;

    ViewHolder() {
        super();
    }
}
