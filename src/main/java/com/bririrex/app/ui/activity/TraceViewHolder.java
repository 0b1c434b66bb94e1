/*
 * Holds the views of one listitem_trace row, plus the track and position that row currently shows.
 * TracesAdapter stores it as the tag of the row and of its clickable areas, and it rewrites track
 * and position on every bind.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class TraceViewHolder {
    public TextView speedView;
    public TextView labelView;
    public TextView durationView;
    public TextView mileageView;
    public TextView dateLabelView;
    public EmojiconTextView titleView;
    public TextView commitDateView;
    public View locationLayout;
    public TextView locationView;
    public ImageView thumbView;
    public View mapView;
    public BaseMapAdapter mapAdapter;
    /**
     * TrackDrawTask compares this with the track it started from, so that it drops results for a
     * row that has since been rebound.
     */
    public MotionTrack track;
    public ImageView enshrineIcon;
    public int position;
}
