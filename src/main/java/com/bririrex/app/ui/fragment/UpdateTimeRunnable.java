/*
 * Runnable that passes a time fixed at construction to the fragment's updateTime. The clock is not
 * read again when it runs.
 */
package com.bririrex.app.ui.fragment;

class UpdateTimeRunnable implements Runnable {
    final PlayerSportDetailVerticalfragment fragment;
    final long time;

    UpdateTimeRunnable(PlayerSportDetailVerticalfragment playerSportDetailVerticalfragment, long l) {
        fragment = playerSportDetailVerticalfragment;
        time = l;
    }

    @Override
    public void run() {
        fragment.updateTime(time);
    }
}
