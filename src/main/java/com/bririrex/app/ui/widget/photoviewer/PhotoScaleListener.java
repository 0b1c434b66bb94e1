/*
 * Turns each pinch step into an absolute zoom: the current scale times the detector's step factor,
 * applied around the pinch focus, and clamped by zoomTo to 1..MAX_ZOOM.
 */
package com.bririrex.app.ui.widget.photoviewer;

import android.view.ScaleGestureDetector;

/**
 * Zooms a PhotoView by a pinch.
 */
class PhotoScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final PhotoView photoView;

    PhotoScaleListener(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        photoView.zoomTo(photoView.getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }
}
