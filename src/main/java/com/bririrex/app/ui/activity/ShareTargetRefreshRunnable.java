/*
 * Tells the share-target adapter that its data changed. ShareListListener posts it to the UI
 * thread from onDataChanged.
 */
package com.bririrex.app.ui.activity;

class ShareTargetRefreshRunnable implements Runnable {
    final ShareListListener owner;

    ShareTargetRefreshRunnable(ShareListListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        owner.activity.shareTargetAdapter.notifyDataSetChanged();
    }
}
