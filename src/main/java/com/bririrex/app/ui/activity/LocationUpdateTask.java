/*
 * Saves the user's location in the background and refreshes the location label on the UI thread.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.ToastUtils;

class LocationUpdateTask extends AsyncTask<Object, Void, Integer> {

    /**
     * Holds the dialog item index. 0 fetches the device location, 1 clears the location, and any
     * other value saves the user unchanged.
     */
    final int type;

    final String previousLocation;

    final LocationPickListener listener;

    LocationUpdateTask(LocationPickListener listener, int type, String previousLocation) {
        this.listener = listener;
        this.type = type;
        this.previousLocation = previousLocation;
    }

    @Override
    protected Integer doInBackground(Object[] params) {
        return this.saveLocation(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.onLocationSaved(result);
    }

    protected Integer saveLocation(Object[] params) {
        // With no location info or an empty address, -1 is returned before the user or the server
        // is touched, and onLocationSaved treats that as a failure.
        if (this.type == 0) {
            LocationInfo info = SdkManager.getInstance().mediaSyncManager.getLocation(5);
            if (info == null || StringUtils.isEmpty(info.getAddressOfLevel(2, "·"))) {
                return -1;
            }
            this.listener.activity.user.location = info.getAddressOfLevel(2, "·");
        } else if (this.type == 1) {
            this.listener.activity.user.location = "";
        }
        return SdkManager.getInstance().userManager.updateUserInfo(this.listener.activity.user);
    }

    protected void onLocationSaved(Integer code) {
        // Only code 0 writes the user to the local dao. Any other code, including -1, restores
        // previousLocation and shows the save failure toast.
        if (code == 0) {
            SdkManager.getInstance().userManager.userDao.update(this.listener.activity.user);
        } else {
            this.listener.activity.user.location = this.previousLocation;
            ToastUtils.show(R.string.common_save_fail);
        }
        // The label is refreshed in every case and shows the not-set text when the location is
        // empty.
        this.listener.activity.locationText.setText(StringUtils.isEmpty(this.listener.activity.user.location)
                ? this.listener.activity.getString(R.string.user_info_not_set)
                : this.listener.activity.user.location);
    }
}
