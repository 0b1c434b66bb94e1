/*
 * Touch listener that returns true for every event, so each touch is consumed here and the view's
 * own touch handling does not run.
 */
package com.bririrex.app.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final LocationChooseActivity activity;

    ConsumeTouchListener(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
