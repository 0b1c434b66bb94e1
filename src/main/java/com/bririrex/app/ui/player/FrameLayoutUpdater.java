/*
 * Runnable that applies one stored LocationInfo to a PlayerFrameLayout by calling updateFrameView,
 * so the update can be handed to a thread or handler.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;

class FrameLayoutUpdater implements Runnable {
    final PlayerFrameLayout layout;
    final LocationInfo info;

    FrameLayoutUpdater(PlayerFrameLayout layout, LocationInfo info) {
        this.layout = layout;
        this.info = info;
    }

    @Override
    public void run() {
        this.layout.updateFrameView(this.info);
    }
}
