/*
 * Turns a choice in the location dialog into a background LocationUpdateTask. It passes the item
 * index as the type and the current location, so the task can restore that location if saving
 * fails.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;

import com.bririrex.app.sdk.utils.TaskExecutor;

class LocationPickListener implements DialogInterface.OnClickListener {

    final UserInfoActivity activity;

    LocationPickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String old = this.activity.user.location;
        TaskExecutor.execute(new LocationUpdateTask(this, which, old));
    }
}
