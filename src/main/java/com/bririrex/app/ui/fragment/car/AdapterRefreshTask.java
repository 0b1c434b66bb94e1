/*
 * Runnable that makes the fragment's adapter redraw its list through notifyDataSetChanged.
 */
package com.bririrex.app.ui.fragment.car;

class AdapterRefreshTask implements Runnable {
    final CamerasFragment4Car  fragment;
                 
    AdapterRefreshTask(CamerasFragment4Car fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
