/*
 * A GridView for sectioned data. When given a StickyGridHeadersSimpleAdapter, it wraps it in
 * StickyGridHeadersAdapterWrapper, which lays each section header out as a full-row cell, and then
 * draws the top section's header over the rows after the children are drawn. The wrapper reads
 * columns in buildSlots, so every change of the column count rebuilds the slots and notifies the
 * grid. Any other adapter is passed to GridView unwrapped, and no header is pinned.
 */
package com.bririrex.app.ui.widget.gridview.StickyGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid of sectioned items: each section starts with its header across the whole row, and the
 * header of the section at the top stays pinned there until the next header pushes it away.
 */
public class StickyGridHeadersGridView extends GridView {
    /**
     * The column count the wrapper builds rows for. It is package-visible so the wrapper can read
     * it. It is the requested count, or with AUTO_FIT the count GridView settled on, and the
     * wrapper treats 0 as one column.
     */
    int columns;
    /**
     * Keeps the value given to setNumColumns, so AUTO_FIT stays distinguishable from the resolved
     * count held in columns.
     */
    private int requestedColumns;
    private StickyGridHeadersAdapterWrapper wrapper;
    /**
     * Passed back to getHeaderView as its convertView on each draw, so the adapter can reuse it.
     */
    private View stickyHeader;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        requestedColumns = numColumns;
        columns = numColumns;
        super.setNumColumns(numColumns);
        // Header rows and fillers depend on the column count. Going from 3 columns to 4 turns each
        // header row from a header plus 2 fillers into a header plus 3.
        if (wrapper != null) {
            wrapper.buildSlots();
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With AUTO_FIT the real count is known only after super.onMeasure. Slots are rebuilt only
        // on a positive, changed count, not on every measure pass.
        if (requestedColumns == AUTO_FIT) {
            int actual = getNumColumns();
            if (actual > 0 && actual != columns) {
                columns = actual;
                if (wrapper != null) {
                    wrapper.buildSlots();
                    wrapper.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old wrapper's observer stops the old adapter's changes from rebuilding
        // a discarded wrapper.
        if (wrapper != null) {
            wrapper.release();
            wrapper = null;
        }
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            wrapper = new StickyGridHeadersAdapterWrapper((StickyGridHeadersSimpleAdapter) adapter, this);
            super.setAdapter(wrapper);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (wrapper == null || getChildCount() == 0 || wrapper.getCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        // For a header or filler slot this is an item position of the neighbouring section item,
        // so the header id it yields is that of the section at the top.
        int sectionPosition = wrapper.getAdapterPosition(first);
        View firstChild = getChildAt(0);
        // When the section's own header row is first and not scrolled past the top, the real
        // header is visible and nothing is drawn over it.
        if (wrapper.getSlotType(first) == StickyGridHeadersAdapterWrapper.SLOT_HEADER && firstChild.getTop() >= 0) {
            return;
        }
        // It is measured like HeaderFillerView, at the full inner width and an unbounded height,
        // so the pinned copy matches the in-grid header.
        stickyHeader = wrapper.adapter.getHeaderView(sectionPosition, stickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());
        int top = 0;
        long sectionId = wrapper.adapter.getHeaderId(sectionPosition);
        // Looks for the next section's header row among the visible children. With a header 40 px
        // tall, a next header at top 25 gives top -15, sliding the pinned one up, while one at top
        // 100 gives min(0, 60) = 0.
        for (int i = 1; i < getChildCount(); i++) {
            int slot = first + i;
            if (wrapper.getSlotType(slot) == StickyGridHeadersAdapterWrapper.SLOT_HEADER
                    && wrapper.adapter.getHeaderId(wrapper.getAdapterPosition(slot)) != sectionId) {
                top = Math.min(0, getChildAt(i).getTop() - stickyHeader.getMeasuredHeight());
                break;
            }
        }
        // Saving and restoring keeps the translation from affecting anything drawn later on this
        // canvas.
        canvas.save();
        // The header was laid out at x 0, so the left padding is applied here.
        canvas.translate(getPaddingLeft(), top);
        stickyHeader.draw(canvas);
        canvas.restore();
    }
}
