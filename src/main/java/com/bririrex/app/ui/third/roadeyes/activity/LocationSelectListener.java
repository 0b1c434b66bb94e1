/*
 * Handles a choice in the location dialog: it keeps the user's current location so it can be put
 * back on failure, then runs a LocationUpdateTask with the chosen index.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.content.DialogInterface;

import com.bririrex.app.sdk.utils.TaskExecutor;

class LocationSelectListener implements DialogInterface.OnClickListener {
    final UserInfoActivityRE activity;

    LocationSelectListener(UserInfoActivityRE userinfo) {
        activity = userinfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String oldLocation = activity.user.location;
        TaskExecutor.execute(new LocationUpdateTask(this,which, oldLocation));
    }
}
