/*
 * A runnable that ends the share list's refresh state by calling onRefreshComplete on its list
 * view.
 */
package com.bririrex.app.ui.activity;

class MineShareStopRefreshRunnable implements Runnable {
    final MineShareActivity activity;
    MineShareStopRefreshRunnable(MineShareActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.listView.onRefreshComplete();
    }
}
