/*
 * Runnable that tells the fragment's camera adapter its data changed, so the list rebinds every
 * row when the task runs.
 */
package com.bririrex.app.ui.fragment;

class AdapterRefresher implements Runnable {

    final CamerasFragment fragment;

    AdapterRefresher(CamerasFragment f) {
        this.fragment = f;
    }

    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
