/*
 * One-shot observer: on the first adapter change it unregisters itself and reschedules handler
 * message 10 for 20 ms later, which reattaches the preview surface.
 */
package com.bririrex.app.ui.fragment;

import android.database.DataSetObserver;

class RefreshOnChangeObserver extends DataSetObserver {
    final UnbindCameraListener parent;

    RefreshOnChangeObserver(UnbindCameraListener outer) {
    	this.parent=outer;
    }

    @Override
    public void onChanged() {
    	parent.fragment.adapter.unregisterDataSetObserver(this);
    	parent.fragment.handler.removeMessages(10);
    	parent.fragment.handler.sendEmptyMessageDelayed(10, 20);
    }
}
