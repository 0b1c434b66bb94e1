/*
 * Runnable that, when visible, registers a one-shot SelfRemovingObserver on the adapter and
 * refreshes the devices; otherwise it just redraws the list.
 */
package com.bririrex.app.ui.fragment;

class ObserverRunnable implements Runnable {

    final boolean visible;
    final CamerasFragment fragment;

    ObserverRunnable(CamerasFragment f, boolean visible) {
        this.fragment = f;
        this.visible = visible;
    }

    public void run() {
        if (visible) {
            // Registered before refreshDevices, so a change that the refresh reports reaches the
            // observer.
            fragment.adapter.registerDataSetObserver(new SelfRemovingObserver(this));
            fragment.refreshDevices();
        } else {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
