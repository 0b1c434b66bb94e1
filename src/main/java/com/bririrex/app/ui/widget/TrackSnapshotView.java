/*
 * Builds a report snapshot out of bitmaps: the inflated layout holds image views for the map,
 * score, speed, elevation and properties, and each has its own setter. getRootViewForBmp returns
 * the root RelativeLayout that contains them all. Every constructor inflates the layout first, so
 * the setters can be called right after construction.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bririrex.app.R;

public class TrackSnapshotView extends LinearLayout {
    RelativeLayout rootLayout;
    View contentView=null;
    ImageView mapImage=null;
    ImageView scoreImage=null;
    ImageView speedImage=null;
    RelativeLayout driEleLayout=null;
    ImageView eleImage=null;
    ImageView properImage=null;
    private Context context;
    public TrackSnapshotView(Context context) {
        super(context);
        initViews(context);
    }

    public TrackSnapshotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    public TrackSnapshotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        this.context=context;
        // Inflating with this as the root attaches the layout's views to this LinearLayout and
        // returns it, so the lookups below search those children.
        contentView = LayoutInflater.from(context).inflate(R.layout.drive_track_snapshot, this);
        rootLayout=(RelativeLayout)contentView.findViewById(R.id.root_rl);
        mapImage=(ImageView)contentView.findViewById(R.id.driving_report_img_map);
        scoreImage=(ImageView)contentView.findViewById(R.id.driving_report_img_score);
        speedImage=(ImageView)contentView.findViewById(R.id.driving_report_img_speed);
        driEleLayout=(RelativeLayout)contentView.findViewById(R.id.driving_report_img_ele_layout);
        eleImage=(ImageView)contentView.findViewById(R.id.driving_report_img_ele);
        properImage=(ImageView)contentView.findViewById(R.id.driving_report_img_properties);
    }

    /**
     * false uses GONE, so the elevation block also gives up its space in the layout.
     */
    public void setDriEleRlVisible(boolean isRun){
        if(isRun){
            driEleLayout.setVisibility(View.VISIBLE);
        }else {
            driEleLayout.setVisibility(View.GONE);
        }
    }

    public void setMapBmp(Bitmap mapBitmap){
        // The map view's height is set to the bitmap's pixel height before the image is assigned,
        // so the view is exactly as tall as the map; a null bitmap throws at getHeight.
        int h = mapBitmap.getHeight();
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)mapImage.getLayoutParams();
        layoutParams.height=h;
        mapImage.setLayoutParams(layoutParams);
        mapImage.setImageBitmap(mapBitmap);
    }

    public void setDriScoreBmp(Bitmap scoreBitmap){
        scoreImage.setImageBitmap(scoreBitmap);
    }

    public void setDriSpeedBmp(Bitmap speedBitmap){
        speedImage.setImageBitmap(speedBitmap);
    }

    public void setDriEleBmp(Bitmap eleBitmap){
        eleImage.setImageBitmap(eleBitmap);
    }

    public void setDriProperBmp(Bitmap properBitmap){
        properImage.setImageBitmap(properBitmap);
    }

    /**
     * Returns the inflated root layout rather than this view, so the caller gets only the content
     * that holds the images.
     */
    public View getRootViewForBmp() {
        return rootLayout;
    }

}
