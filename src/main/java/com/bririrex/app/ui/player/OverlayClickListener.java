/*
 * Click handler on the preview overlay frame that hides the switch tip through the overlay's
 * surface view.
 */
package com.bririrex.app.ui.player;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {
    final PlayerOverlay overlay;
    final FrameSurfaceView view;

    OverlayClickListener(PlayerOverlay overlay, FrameSurfaceView view) {
        this.overlay = overlay;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        overlay.surface.hideSwitchTip();
    }
}
