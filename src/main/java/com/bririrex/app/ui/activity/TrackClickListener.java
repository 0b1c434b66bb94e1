/*
 * Handles a click on a track row: it takes the TrackViewHolder stored as the row's tag and passes
 * it, wrapped in a TrackEditCallback, to ShareUtils.checkAndShare.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.helper.ShareUtils;

class TrackClickListener implements View.OnClickListener {
    final TracksActivity activity;
    
    TrackClickListener(TracksActivity tracksActivity) {
        super();
        activity = tracksActivity;
    }

    @Override
    public void onClick(View v) {
        TrackViewHolder holder = (TrackViewHolder)v.getTag();
        
        ShareUtils.checkAndShare(activity, new TrackEditCallback(this, holder));
    }
}
