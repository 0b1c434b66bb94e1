/*
 * Links a LevelHolder to TrackRankActivity. isActive returns true while the activity is not
 * resumed, checkState always returns false, and each updateState call reloads the ranks; level
 * changes are ignored.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.phone.LevelHolder;

class TrackRankCallback extends LevelHolder {

    final TrackRankActivity activity;
    TrackRankCallback(TrackRankActivity trackRankActivity) {
        super();
        activity = trackRankActivity;
    }

    @Override
    public boolean isActive() {
        return !activity.isResumed();
    }

    @Override
    public boolean checkState(boolean force, boolean l2) {
        return false;
    }

    @Override
    public void updateState(boolean force, boolean l2) {
        activity.loadRanks();
    }

    @Override
    public void onLevelChanged(int l) {
        
    }

}
