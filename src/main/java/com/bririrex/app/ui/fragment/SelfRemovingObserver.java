/*
 * One-shot adapter observer: on the first change it unregisters itself and schedules handler
 * message 10 to arrive 20 ms later.
 */
package com.bririrex.app.ui.fragment;

import android.database.DataSetObserver;

class SelfRemovingObserver extends DataSetObserver {

    final ObserverRunnable owner;

    SelfRemovingObserver(ObserverRunnable parent) {
        this.owner = parent;
    }

    @Override
    public void onChanged() {
        owner.fragment.adapter.unregisterDataSetObserver(this);
        // Removing any queued message 10 first leaves at most one pending copy.
        owner.fragment.handler.removeMessages(10);
        owner.fragment.handler.sendEmptyMessageDelayed(10, 20L);
    }
}
