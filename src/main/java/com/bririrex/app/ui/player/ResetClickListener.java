package com.bririrex.app.ui.player;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final PlaybackControlPanel owner;

    ResetClickListener(PlaybackControlPanel panel) {
        this.owner = panel;
    }

    /**
     * Any click resets selectedIndex to 0.
     */
    @Override
    public void onClick(View v) {
        owner.selectedIndex = 0;
    }
}
