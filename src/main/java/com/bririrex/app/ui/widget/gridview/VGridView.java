/*
 * A GridView that lets a long-pressed cell be dragged and dropped onto another cell, whose place
 * it then swaps with. The two-argument setAdapter installs DragStartListener, which calls
 * startDrag. While dragView is set, onInterceptTouchEvent claims every event and onTouchEvent
 * moves the cell with the finger, then asks the adapter to swap on release. The adapter's
 * onDragStart and onDragEnd bracket each drag.
 */
package com.bririrex.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A grid whose cells, once long-pressed, follow the finger and swap places with the cell they are
 * dropped on.
 */
public class VGridView extends GridView {
    /**
     * Package-visible so DragStartListener can call isDraggable. Only the two-argument setAdapter
     * assigns it.
     */
    DragGridAdapter dragAdapter;
    private View dragView;
    private int dragPosition = INVALID_POSITION;
    /**
     * The touch-down point that drag offsets are measured from. It is recorded in both touch
     * methods because the down event may reach either one.
     */
    private float downX;
    private float downY;

    public VGridView(Context context) {
        super(context);
    }

    public VGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(DragGridAdapter adapter, boolean draggable) {
        dragAdapter = adapter;
        super.setAdapter(adapter);
        // Passing null removes any earlier long-press listener, which turns dragging off.
        setOnItemLongClickListener(draggable ? new DragStartListener(this) : null);
    }

    void startDrag(int position, View view) {
        dragPosition = position;
        dragView = view;
        // The lowered alpha marks the lifted cell and is put back to 1 when the drag ends.
        dragView.setAlpha(0.6f);
        dragAdapter.onDragStart();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        // While a drag is active, every event goes to this grid, so children and scrolling never
        // see the finger's movement.
        return dragView != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is the finger position minus the down point. A down at (100, 200)
                // followed by a move to (130, 180) shifts the cell 30 px right and 20 px up.
                dragView.setTranslationX(ev.getX() - downX);
                dragView.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The cell is restored and the drag state cleared before any outcome is chosen, so
                // a cancel ends the drag the same way a drop does.
                View fromView = dragView;
                int fromPosition = dragPosition;
                fromView.setTranslationX(0);
                fromView.setTranslationY(0);
                fromView.setAlpha(1.0f);
                dragView = null;
                dragPosition = INVALID_POSITION;
                // A cancel never swaps. On release, pointToPosition gives INVALID_POSITION over
                // gaps or outside the cells.
                int toPosition = ev.getActionMasked() == MotionEvent.ACTION_UP
                        ? pointToPosition((int) ev.getX(), (int) ev.getY()) : INVALID_POSITION;
                // Nothing is swapped onto itself or onto a cell that is not draggable. The target
                // view is found by converting the adapter position to a child index.
                if (toPosition != INVALID_POSITION && toPosition != fromPosition && dragAdapter.isDraggable(toPosition)) {
                    dragAdapter.swapItems(fromPosition, fromView, toPosition, getChildAt(toPosition - getFirstVisiblePosition()));
                    dragAdapter.notifyDataSetChanged();
                }
                // onDragEnd runs at the end of every drag, whether or not a swap happened.
                dragAdapter.onDragEnd();
                break;
        }
        return true;
    }
}
