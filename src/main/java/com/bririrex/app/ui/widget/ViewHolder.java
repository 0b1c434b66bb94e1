package com.bririrex.app.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a list row's label, optional icon and root view so ColorListAdapter can rebind a recycled
 * row without looking them up again.
 */
class ViewHolder {

    TextView label;
    ImageView icon;
    boolean selected = false;
    View rootView;

}
