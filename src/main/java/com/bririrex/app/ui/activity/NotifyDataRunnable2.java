package com.bririrex.app.ui.activity;

class NotifyDataRunnable2 implements Runnable {
    final ShareListListener owner;

    NotifyDataRunnable2(ShareListListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        // Only refreshes the view; no data is changed here.
        owner.activity.shareTargetAdapter.notifyDataSetChanged();
    }
}
