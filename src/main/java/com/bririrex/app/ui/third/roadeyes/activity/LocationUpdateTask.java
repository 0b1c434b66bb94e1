/*
 * Applies a location choice to the shown user off the UI thread and sends it to the server. Index
 * 0 looks up the current position, index 1 clears the location, and any other index sends the user
 * unchanged. onPostExecute stores the user locally when the server returns 0; otherwise it
 * restores the old location and shows a failure toast. Either way the location label is redrawn.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.ToastUtils;

class LocationUpdateTask extends AsyncTask{
    final int which;
    final String oldLocation;
    final LocationSelectListener locationSelectListener;

    LocationUpdateTask(LocationSelectListener locationSelectListener,int which,String oldLocation){
        this.locationSelectListener = locationSelectListener;
        this.which = which;
        this.oldLocation = oldLocation;
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return saveLocation(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((Integer) result);
    };

    protected Integer saveLocation(Object... arg0) {
        if (which == 0) {
            // Keeps the level-2 address joined with "·"; a missing location or empty address
            // returns -1 without contacting the server, and applyResult treats that as failure.
            LocationInfo location = SdkManager.getInstance().mediaSyncManager.getLocation(5);
            if (location != null
                    && !StringUtils.isEmpty(location.getAddressOfLevel(2, "·"))) {
                locationSelectListener.activity.user.location = location.getAddressOfLevel(2, "·");
            }else{
                return -1;
            }
        } else if (which == 1) {
            locationSelectListener.activity.user.location = "";
        }
        return SdkManager.getInstance().userManager
                .updateUserInfo(locationSelectListener.activity.user);
    }

    protected void applyResult(Integer result) {
        if (result == 0) {
          SdkManager.getInstance().userManager.userDao
                    .update(locationSelectListener.activity.user);
        } else {
            locationSelectListener.activity.user.location = oldLocation;
            ToastUtils.showLong(R.string.user_tip_change_password_failure);
        }
        // An empty location shows the no-location placeholder text instead.
        locationSelectListener.activity.locationView.setText(StringUtils.isEmpty(locationSelectListener.activity.user.location) ? locationSelectListener.activity
                .getString(R.string.share_no_location) : locationSelectListener.activity.user.location);
    }
}
