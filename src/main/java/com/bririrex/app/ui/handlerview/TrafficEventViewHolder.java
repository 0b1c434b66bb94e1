/*
 * Groups the text, image and icon views of one traffic event card with the event location and the
 * event record it currently shows. Nothing here fills the views, so callers set and read the
 * fields directly.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.report.model.TrafficEvent;
import com.bririrex.app.sdk.bz.report.model.VTraEventLocation;
import com.beltetix.filecache.widget.VNetworkImageView;

class TrafficEventViewHolder {
    public TextView titleView;
    VNetworkImageView coverImage;
    public TextView timeView;
    public TextView addressView;
    public TextView distanceView;
    public ImageView typeIcon;
    public ImageView arrowIcon;
    VTraEventLocation location;
    TrafficEvent trafficEvent;
    public View rootView;
}
