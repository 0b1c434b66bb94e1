/*
 * Makes the view it is attached to consume every touch, whatever the event.
 */
package com.bririrex.app.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
    final ShareEditActivity activity;

    TouchBlockListener(ShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //截获所有事件
        return true;
    }
}
