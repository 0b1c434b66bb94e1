/*
 * A one-shot observer: on the first adapter change it unregisters itself and reschedules message
 * 10 on the cameras handler after 20 ms, replacing any pending one.
 */
package com.bririrex.app.ui.fragment.car;

import android.database.DataSetObserver;

class RefreshObserver extends DataSetObserver {
    final DeleteDeviceClickListener owner;
    RefreshObserver(final DeleteDeviceClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.owner.adapter.unregisterDataSetObserver(this);
        owner.owner.handler.removeMessages(10);
        owner.owner.handler.sendEmptyMessageDelayed(10, 20L);
    }
}
