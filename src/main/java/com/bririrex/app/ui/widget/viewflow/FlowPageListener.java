package com.bririrex.app.ui.widget.viewflow;

import android.support.v4.view.ViewPager;

/**
 * Redraws a ViewFlow's indicator when another page comes on screen.
 */
class FlowPageListener extends ViewPager.SimpleOnPageChangeListener {
    final ViewFlow viewFlow;

    FlowPageListener(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
    }

    @Override
    public void onPageSelected(int position) {
        viewFlow.onPageShown();
    }
}
