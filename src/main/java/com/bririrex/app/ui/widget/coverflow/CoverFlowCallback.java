package com.bririrex.app.ui.widget.coverflow;

/**
 * Told when the user scrolls a CoverFlow.
 */
public interface CoverFlowCallback {

    void onScroll();
}
