/*
 * Wraps the caller's adapter so each row carries a swipe menu, and drives the row's horizontal
 * scroll from touch events. Both onInterceptTouchEvent and onTouchEvent pass through handleSwipe,
 * which records the row under ACTION_DOWN, decides on ACTION_MOVE whether the gesture is a
 * horizontal swipe, and on release snaps the row fully open or closed. The fields touchedRow,
 * openRow, startOpenWidth and swiping carry state from one event to the next, so events must
 * arrive as a down, then moves, then an up or cancel. Menu item clicks come back through
 * onMenuItemClick, which also clears openRow when the row closes.
 */
package com.bririrex.app.ui.widget.swipemenulstview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows open their swipe menu when swiped left. Only one row is open at a time; a
 * touch on another row closes it. A click on a menu item goes to the OnMenuItemClickListener with
 * the row's adapter position.
 */
public class SwipeMenuListView extends ListView {
    SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * How far, in pixels, a finger must move sideways before the gesture counts as a swipe.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Row under the last ACTION_DOWN; null when the down landed outside any row.
     */
    private SwipeMenuLayout touchedRow;
    /**
     * The single row left open after a swipe, or null; a down on any other row closes it.
     */
    private SwipeMenuLayout openRow;
    /**
     * The row's scroll at ACTION_DOWN, so a swipe on an already open row continues from its open
     * width instead of jumping back to 0.
     */
    private int startOpenWidth;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed on as null rather than wrapped, so clearing the list still
        // works.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    void onMenuItemClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = false;
        if (menuItemClickListener != null) {
            // A true return from the listener keeps the menu open; false, or no listener, closes
            // it.
            keepOpen = menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
        if (!keepOpen) {
            row.closeMenu();
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting lets the list take over a swipe that started on a child view, such as a
        // menu button; once this returns true, Android sends the child an ACTION_CANCEL.
        if (handleSwipe(ev, false)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (handleSwipe(ev, true)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Follows a horizontal swipe on a row. Returns true while the swipe owns the touch.
     */
    private boolean handleSwipe(MotionEvent ev, boolean inTouchEvent) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchedRow = rowAt(ev.getX(), ev.getY());
                if (openRow != null && openRow != touchedRow) {
                    openRow.closeMenu();
                    openRow = null;
                }
                startOpenWidth = touchedRow != null ? touchedRow.getScrollX() : 0;
                // Returning false lets ListView see the down too, so taps and vertical scrolls
                // still work until a swipe is recognised.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A swipe starts only when the sideways move passes the slop and beats the
                // vertical move; a row with menu width 0 never swipes.
                if (!swiping && touchedRow != null && touchedRow.getMenuWidth() > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    if (inTouchEvent) {
                        // In onTouchEvent the list itself owns the gesture, so it gets a synthetic
                        // cancel to drop its pressed state and pending click before the row starts
                        // moving.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (swiping) {
                    // Leftward moves give negative dx and open the row: from 0, dx = -60 gives
                    // width 60; from a fully open 200, dx = +250 gives -50, which setOpenWidth
                    // clamps to 0.
                    touchedRow.setOpenWidth(startOpenWidth - (int) dx);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Snaps by the halfway point: with a menu width of 200, a scroll of 101 opens
                    // the row and a scroll of 100 closes it.
                    if (touchedRow.getScrollX() > touchedRow.getMenuWidth() / 2) {
                        touchedRow.openMenu();
                        openRow = touchedRow;
                    } else {
                        touchedRow.closeMenu();
                        if (openRow == touchedRow) {
                            openRow = null;
                        }
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // Children are indexed from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition; a child that is not a SwipeMenuLayout yields null.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }
}
