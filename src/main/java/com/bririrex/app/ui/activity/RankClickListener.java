/*
 * Sends every click on the view it is attached to into TrackRankActivity.checkLoginState, and
 * keeps no state besides that activity.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class RankClickListener implements View.OnClickListener {

    final TrackRankActivity activity;
    
    RankClickListener(TrackRankActivity trackRankActivity) {
        super();
        activity = trackRankActivity;
    }

    @Override
    public void onClick(View v) {
        activity.checkLoginState();
    }

}
