/*
 * Refreshes the message list by calling msgAdapter.notifyDataSetChanged on whatever thread runs
 * it.
 */
package com.bririrex.app.ui.activity;

class NotifyDataRunnable implements Runnable {

    final PushMsgShowActivity activity;

    NotifyDataRunnable(PushMsgShowActivity pushmsgshowactivity) {
        activity = pushmsgshowactivity;
    }

    @Override
    public void run() {
        activity.msgAdapter.notifyDataSetChanged();
    }
}
