/*
 * Forwards resource-list events to the share-target adapter on the UI thread. An added location
 * becomes an AddItemRunnable and any other data change becomes a ShareTargetRefreshRunnable. Each
 * is posted with runOnUiThread.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.media.ResObjListener;

class ShareListListener extends ResObjListener {
    final ShareEditActivity activity;

    ShareListListener(ShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAdded(LocationInfo location) {
        activity.runOnUiThread(new AddItemRunnable(this, location));
    }

    @Override
    public void onDataChanged() {
        activity.runOnUiThread(new ShareTargetRefreshRunnable(this));
    }
}
