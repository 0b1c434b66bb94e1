/*
 * Advances the guide screen on a tap or a drag while an image is shown. Both handlers return true
 * in every branch, so the gesture detector keeps receiving the rest of the gesture.
 */
package com.bririrex.app.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bririrex.app.sdk.utils.Logger;

/**
 * Turns touches on the guide screen into showNextImage calls, but only while imageShown is
 * set.
 */
class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {
    final GuideActivity activity;

    GuideGestureListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        Logger.debug("Gestures", "onDown: " + event.toString());
        if (this.activity.imageShown) {
            this.activity.showNextImage();
            return true;
        } else {
            return true;
        }
    }

    @Override
    public boolean onScroll(MotionEvent firstEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        Logger.debug("Gestures", "onScroll: distanceY" + distanceX + "distanceY" + distanceY);
        // Only a move larger than touchSlop on either axis counts. The distances are signed (last
        // position minus current), so only a finger moving left or up passes this test.
        if ((distanceX > this.activity.touchSlop || distanceY > this.activity.touchSlop)
                && this.activity.imageShown) {
            this.activity.showNextImage();
            return true;
        } else {
            return true;
        }
    }
}
