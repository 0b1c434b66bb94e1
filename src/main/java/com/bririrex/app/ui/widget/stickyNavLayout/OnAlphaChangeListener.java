package com.bririrex.app.ui.widget.stickyNavLayout;

/**
 * Told how far the header of a StickyNavLayout has scrolled away, as an alpha from 0 (all of it
 * shown) to 255 (hidden).
 */
public interface OnAlphaChangeListener {

    void onAlphaChanged(int alpha);
}
