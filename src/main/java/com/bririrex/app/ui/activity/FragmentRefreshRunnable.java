/*
 * Runnable wrapper that lets the main activity's fragment adapter refresh be queued on a handler
 * or run later.
 */
package com.bririrex.app.ui.activity;

/**
 * Calls fragmentMgr.notifyDataSetChanged() when run.
 */
class FragmentRefreshRunnable implements Runnable {
    final MainActivity activity;

    FragmentRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fragmentMgr.notifyDataSetChanged();
    }
}
