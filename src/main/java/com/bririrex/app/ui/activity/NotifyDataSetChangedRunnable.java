/*
 * Tells the activity's msgAdapter that its data changed, so the list bound to it redraws. It keeps
 * no state besides the activity.
 */
package com.bririrex.app.ui.activity;

class NotifyDataSetChangedRunnable implements Runnable {
    final  PushMulitMsgNewShowActivity activity;

    NotifyDataSetChangedRunnable(PushMulitMsgNewShowActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.msgAdapter.notifyDataSetChanged();
    }
}
