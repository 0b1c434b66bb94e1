package com.bririrex.app.ui.third.roadeyes.fragment;

/**
 * Lets event callbacks run refreshBadges, which touches views, on the UI thread.
 */
class BadgeRefresher implements Runnable {
    final MineFragmentRE fragment;

    BadgeRefresher(MineFragmentRE fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshBadges();
    }
    
}
