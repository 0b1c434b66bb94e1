/*
 * A runnable that ends the message list's refresh state by calling onRefreshComplete on
 * refreshView.
 */
package com.bririrex.app.ui.activity;

class MsgListStopRefreshRunnable implements Runnable {
    final MsgListActivity activity;
    MsgListStopRefreshRunnable(MsgListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.refreshView.onRefreshComplete();
    }
}
