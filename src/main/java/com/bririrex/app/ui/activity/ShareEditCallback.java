/*
 * Once the login check calls back, opens ShareEditActivity with the current story passed as a
 * Parcelable under "extra_resfrag", without reading the result flag.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;

import com.bririrex.app.ui.helper.LoginCallback;

class ShareEditCallback extends LoginCallback{
    final OnroadDetailActivity2New activity;
    
    ShareEditCallback(OnroadDetailActivity2New activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(boolean result) {
        Intent intent = new Intent(activity, ShareEditActivity.class);
        intent.putExtra("extra_resfrag", (Parcelable) activity.resFrag);
        activity.startActivity(intent);
        
    }
}
