package com.bririrex.app.ui.widget.photoviewer;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A PhotoView's taps and drags: a double tap zooms in at the tap (or back out when zoomed), a
 * drag pans the zoomed photo, a single tap clicks.
 */
class PhotoGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PhotoView photoView;

    PhotoGestureListener(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (photoView.getScale() > 1.01f) {
            photoView.zoomTo(1.0f, e.getX(), e.getY());
        } else {
            photoView.zoomTo(PhotoView.DOUBLE_TAP_ZOOM, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        photoView.panBy(-distanceX, -distanceY);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return photoView.performClick();
    }
}
