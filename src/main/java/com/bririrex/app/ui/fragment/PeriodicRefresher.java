/*
 * Runnable that restarts playback of the fragment's playing device while the activity is resumed
 * and the fragment visible, then redraws the list in every case.
 */
package com.bririrex.app.ui.fragment;

class PeriodicRefresher implements Runnable {

    final CamerasFragment fragment;

    PeriodicRefresher(CamerasFragment f) {
        this.fragment = f;
    }

    public void run() {
        if (fragment.mainActivity.isResumed() && fragment.visible) {
            fragment.startPlayWithView(fragment.playDevice, null);
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
