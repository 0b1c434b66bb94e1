package com.bririrex.app.ui.widget.gridview.StickyGrid;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The first cell of a section's header row. It measures to the whole width of the grid, so the
 * header it holds spans the row (the row's other cells are empty).
 */
class HeaderFillerView extends FrameLayout {
    private final StickyGridHeadersGridView gridView;

    HeaderFillerView(Context context, StickyGridHeadersGridView gridView) {
        super(context);
        this.gridView = gridView;
    }

    View getHeaderView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    void setHeaderView(View headerView) {
        if (headerView != getHeaderView()) {
            removeAllViews();
            addView(headerView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }
}
