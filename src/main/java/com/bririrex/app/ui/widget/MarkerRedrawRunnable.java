/*
 * Runnable that calls invalidate on the marker view to request a redraw.
 */
package com.bririrex.app.ui.widget;

class MarkerRedrawRunnable implements Runnable {
    final VMarkerView marker;
    MarkerRedrawRunnable(VMarkerView marker) {
        this.marker = marker;
    }
    @Override
    public void run() {
        marker.invalidate();
    }
}
