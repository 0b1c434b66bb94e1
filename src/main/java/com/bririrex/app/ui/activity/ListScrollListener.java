/*
 * Follows the activity's list scrolling to drive the title bar and the back-to-top button.
 * Scroll-state changes set isTouchScrolling and, when scrolling stops, show or hide the button by
 * position. Each scroll callback recomputes scrolledPastHeader and passes it with mapExpanded to
 * updateTitleBar.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AbsListView;

/**
 * 描述：滑动时底部控制栏的显示与消失
 */
class ListScrollListener implements AbsListView.OnScrollListener{
    final OnroadTravelDetailActivity activity;

    ListScrollListener(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                activity.isTouchScrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                activity.isTouchScrolling = false;
                // When scrolling stops, reaching the last row shows the button and then being at
                // the first row hides it; the hide check runs second, so a list whose rows all fit
                // on screen ends with the button hidden.
                if (activity.headListView.getLastVisiblePosition() == (activity.headListView.getCount() - 1)) {
                    activity.backToTopButton.setVisibility(View.VISIBLE);
                }
                if (activity.headListView.getFirstVisiblePosition() == 0) {
                    activity.backToTopButton.setVisibility(View.GONE);
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                activity.isTouchScrolling = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                              int visibleItemCount, int totalItemCount) {
        // True once rows 0 and 1 are both above the screen; e.g. firstVisibleItem 2 sets it, 1
        // clears it.
        if (firstVisibleItem > 1) {
            activity.scrolledPastHeader = true;
        } else {
            activity.scrolledPastHeader = false;
        }
        activity.updateTitleBar(activity.scrolledPastHeader, activity.mapExpanded);
        // This path never hides the button: hiding happens only when scrolling stops at the first
        // row.
        if ((activity.isTouchScrolling && (activity.refreshListView.getBottom() >= activity.screenMetrics.heightPixels))) {
            activity.backToTopButton.setVisibility(View.VISIBLE);
        } else if (firstVisibleItem > 0) {
            activity.backToTopButton.setVisibility(View.VISIBLE);
        }
    }
}
