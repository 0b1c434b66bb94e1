/*
 * Stops the fragment's refresh indicator when run, for use as a posted or delayed task.
 */
package com.bririrex.app.ui.fragment;

class StopRefreshRunnable implements Runnable {
    final CollectOnroadFragment fragment;
    
    StopRefreshRunnable(CollectOnroadFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshView.onRefreshComplete();
    }
}
