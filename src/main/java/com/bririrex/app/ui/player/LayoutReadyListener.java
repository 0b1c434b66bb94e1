/*
 * Waits for the controls layout's next global layout pass, then sizes the player to that layout's
 * width and height and reveals the preview view.
 */
package com.bririrex.app.ui.player;

import android.view.View;
import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PlayerOverlay view;

    LayoutReadyListener(PlayerOverlay view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so the sizing runs once and not on every later layout
        // pass.
        view.controlsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        view.player.setWidth(view.controlsLayout.getWidth());
        view.player.setHeight(view.controlsLayout.getHeight());
        view.player.requestLayout();
        view.previewView.setVisibility(View.VISIBLE);
    }
}
