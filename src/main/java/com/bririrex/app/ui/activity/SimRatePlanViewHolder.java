/*
 * Holds the child views of one plan row, so SimRatePlanAdapter looks them up only once per
 * inflated row.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class SimRatePlanViewHolder {
    ImageView icon;
    TextView title;
    TextView price;
    TextView flow;
    TextView duration;
    TextView expiry;
    RelativeLayout planLayout;
    RelativeLayout separatorLayout;
}
