package com.bririrex.app.ui.widget.photoviewer;

/**
 * Asked by a PhotoViewPager, at the start of a touch, which edges of the current photo are on
 * screen.
 */
public interface PhotoTouchListener {

    TouchRegion getTouchRegion(float x, float y);
}
