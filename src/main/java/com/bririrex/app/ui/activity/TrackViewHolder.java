/*
 * Plain holder for one track row: its views, its map helper and the MotionTrack it shows.
 * TrackOverlayTask copies track, mapView and mapHelper from it and later compares track to detect
 * a rebind.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;

class TrackViewHolder {
    public int position;
    public View mapView;
    public BaseMapAdapter mapHelper;
    public TextView timeView;
    public ImageView thumbView;
    public TextView distanceView;
    public TextView speedView;
    public TextView nameView;
    public TextView dateView;
    public ImageView iconView;
    public MotionTrack track;
}
