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
            owner.timeCropView.hideCropBar();
            owner.resetAutoHide();
        }
        else if (event.getAction() == MotionEvent.ACTION_UP && owner.timeCropEnabled && owner.timeCropView != null) {
            owner.timeCropView.setVisibility(View.VISIBLE);
            owner.overlayView.setVisibility(View.INVISIBLE);
            owner.resetAutoHide();
        }
        // Returns false so the touch still reaches the view's own handling.
        return false;
    }
}
