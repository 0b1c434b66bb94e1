/*
 * Runnable that either reloads the fragment's devices while a one-shot observer waits for the
 * resulting adapter change, or, when bool is false, only refreshes the adapter.
 */
package com.bririrex.app.ui.fragment.car;

class RegisterObserverTask implements Runnable {
    final boolean                    bool;
    final CamerasFragment4Car  fragment;
                                     
    RegisterObserverTask(CamerasFragment4Car fragment, boolean bool) {
        this.fragment = fragment;
        this.bool = bool;
    }

    @Override
    public void run() {
        if (bool) {
            // Registered before reloadDevices so that a change the reload raises right away still
            // reaches the observer.
            fragment.adapter.registerDataSetObserver(new OneShotObserver(this));
            fragment.reloadDevices();
        } else fragment.adapter.notifyDataSetChanged();
    }
}
