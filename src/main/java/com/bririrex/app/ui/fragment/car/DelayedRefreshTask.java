/*
 * Runnable that replays the fragment's current device only when the page is resumed and the player
 * is visible, then refreshes the adapter in every case.
 */
package com.bririrex.app.ui.fragment.car;

class DelayedRefreshTask implements Runnable {
    final CamerasFragment4Car  fragment;
                 
    DelayedRefreshTask(CamerasFragment4Car fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mainActivity.isPageResumed() && fragment.playerVisible) fragment.playInView(fragment.currentDev, null);
        fragment.adapter.notifyDataSetChanged();
    }
}
