package com.bririrex.app.ui.widget.gridview.StickyGrid;

import android.content.Context;
import android.view.View;

/**
 * An empty cell completing a row. It takes the height of the cell before it in the row, as the
 * grid places the next row under the row's last cell.
 */
class FillerView extends View {
    View measureTarget;

    FillerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = measureTarget != null ? measureTarget.getMeasuredHeight() : 0;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
