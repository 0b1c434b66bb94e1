package com.bririrex.app.ui.widget.overlay;

import android.view.View;

/**
 * Controls laid over a screen's content, hidden together.
 */
public class OverlayController {
    private final View[] views;

    public OverlayController(View... views) {
        this.views = views;
    }

    public void hide() {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }
}
