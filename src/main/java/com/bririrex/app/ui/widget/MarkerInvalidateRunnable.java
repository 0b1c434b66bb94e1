/*
 * Runnable that invalidates the marker view, requesting a redraw when it runs.
 */
package com.bririrex.app.ui.widget;

class MarkerInvalidateRunnable implements Runnable {
    final VMarkerView marker;
    MarkerInvalidateRunnable(VMarkerView marker) {
        this.marker = marker;
    }
    @Override
    public void run() {
        marker.invalidate();
    }
}
