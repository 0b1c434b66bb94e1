/*
 * Observer that fires once: on the adapter's first change it unregisters itself and schedules
 * message 10 on the fragment handler after 20 ms.
 */
package com.bririrex.app.ui.fragment.car;

import android.database.DataSetObserver;

class OneShotObserver extends DataSetObserver {
    final RegisterObserverTask  task;
                                     
    OneShotObserver(RegisterObserverTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onChanged() {
        task.fragment.adapter.unregisterDataSetObserver(this);
        // Removing a pending 10 first leaves at most one such message queued and restarts the 20
        // ms wait.
        task.fragment.handler.removeMessages(10);
        task.fragment.handler.sendEmptyMessageDelayed(10, 20);
    }
}
