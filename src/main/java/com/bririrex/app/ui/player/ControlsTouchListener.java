/*
 * On a finger lift while time crop is on and its seek bar exists, shows that bar, hides the
 * overlay and dismisses tips; returning false leaves the touch unconsumed for other handlers.
 */
package com.bririrex.app.ui.player;

import android.view.MotionEvent;
import android.view.View;

class ControlsTouchListener implements View.OnTouchListener {
    final LiveMediaController controller;

    ControlsTouchListener(LiveMediaController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(controller.timeCropEnabled && controller.timeCropSeekBar!= null && event.getAction() == MotionEvent.ACTION_UP){
            controller.timeCropSeekBar.setVisibility(View.VISIBLE);
            controller.overlayView.setVisibility(View.INVISIBLE);
            controller.dismissTips();
        }
        return false;
    }
}
