/*
 * Adds one location to the activity's share-target adapter and redraws the list. ShareListListener
 * posts it with runOnUiThread, so the adapter is only changed on the UI thread.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;

class AddItemRunnable implements Runnable {
    final ShareListListener owner;
    final LocationInfo item;

    AddItemRunnable(ShareListListener owner, LocationInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        owner.activity.shareTargetAdapter.addItem(item);
        owner.activity.shareTargetAdapter.notifyDataSetChanged();
    }
}
