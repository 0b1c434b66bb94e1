/*
 * Syncs the current user's points in the background and refreshes the points info screen.
 * doInBackground calls userManager.syncPoints, and onPostExecute calls onInfoLoaded on the main
 * thread. The fragment's loading flag is cleared in every case. UI updates happen only if the
 * fragment still has a resumed activity.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.activity.AbsActionbarActivity;

class UserPointInfoTask extends AsyncTask<Object, Integer, Integer> {
     final UserPointInfoFragment fragment;

     UserPointInfoTask(UserPointInfoFragment fragment) {
        this.fragment = fragment;
    }

     protected Integer fetchPointInfo(Object... params) {
        return SdkManager.getInstance().userManager.syncPoints(SdkManager.getInstance().userManager.getCurrentUser());
    }

     protected void onInfoLoaded(Integer result) {
        // Cleared before the activity check, so a result that arrives after the screen closes
        // still lets a later load start.
        this.fragment.loading = false;
        // Skips UI work when the fragment is detached or its activity is paused, so no views are
        // touched off screen.
        if(this.fragment.getActivity() != null && ((AbsActionbarActivity)this.fragment.getActivity()).isResumed()) {
            this.fragment.listView.onRefreshComplete();
            // Only a result of 0 rebinds the header and posts message 1 to the fragment's handler.
            // Any other code just stops the refresh spinner.
            if(result.intValue() == 0) {
                this.fragment.bindHeader();
                this.fragment.handler.sendEmptyMessage(1);
            }

        }
    }

    protected void onPreExecute() {
    }

    protected Integer doInBackground(Object[] params) {
        return this.fetchPointInfo(params);
    }

    protected void onPostExecute(Integer result) {
        this.onInfoLoaded(result);
    }
}
