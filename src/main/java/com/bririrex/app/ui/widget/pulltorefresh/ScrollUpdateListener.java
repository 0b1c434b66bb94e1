package com.bririrex.app.ui.widget.pulltorefresh;

import android.animation.ValueAnimator;

/**
 * Moves the pull-to-refresh layout to each scroll position of its animation.
 */
class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PullToRefreshBase<?> view;

    ScrollUpdateListener(PullToRefreshBase<?> view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.scrollTo(0, (Integer) animation.getAnimatedValue());
    }
}
