/*
 * Caches one rate plan row's views together with the SimRatePlan it shows.
 */
package com.bririrex.app.ui.fragment;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.vod.model.SimRatePlan;

class SimRatePlanHolder {
    SimRatePlan ratePlan;
    RelativeLayout container;
    TextView nameView;
    TextView valueView;
}
