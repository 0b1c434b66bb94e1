/*
 * Toggles the time-crop bar around a touch on the panel. A press hides it. A release shows it
 * again and hides the overlay, but only when cropping is on and the bar exists. Both cases reset
 * the panel's refreshCount to 0.
 */
package com.bririrex.app.ui.player;

import android.view.MotionEvent;
import android.view.View;

class ControlTouchListener implements View.OnTouchListener {
    final PlaybackControlPanel owner;

    ControlTouchListener(PlaybackControlPanel panel) {
        this.owner = panel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.timeCropSeekBar.setVisibility(View.INVISIBLE);
            owner.refreshCount = 0;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP && owner.timeCropEnabled && owner.timeCropSeekBar != null) {
            owner.timeCropSeekBar.setVisibility(View.VISIBLE);
            owner.overlayView.setVisibility(View.INVISIBLE);
            owner.refreshCount = 0;
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
