/*
 * Once the login check calls back, passes the activity's current story to deleteResfrag, without
 * reading the result flag.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.helper.LoginCallback;

class ReloadStoryCallback extends LoginCallback{
    final OnroadDetailActivity2New activity;
    
    ReloadStoryCallback(OnroadDetailActivity2New activity) {
        this.activity = activity;
    }
    @Override
    public void onResult(boolean result) {
        activity.deleteResfrag(activity.resFrag);
        
    }
}
