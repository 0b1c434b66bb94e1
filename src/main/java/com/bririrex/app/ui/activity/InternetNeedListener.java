/*
 * Passes network state to the internet-need activity: updateState forwards the flag to
 * updateNetworkState, checkState returns the state unchanged, and isActive is true only while the
 * activity is not resumed.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.phone.LevelHolder;

class InternetNeedListener extends LevelHolder {
    final InternetNeedActivity activity;

    InternetNeedListener(InternetNeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean checkState(boolean state, boolean changed) {
        return state;
    }

    @Override
    public boolean isActive() {
        return !this.activity.isResumed();
    }

    @Override
    public void onLevelChanged(int level) {
    }

    @Override
    public void updateState(boolean state, boolean changed) {
        InternetNeedActivity.updateNetworkState(this.activity, state);
    }
}
