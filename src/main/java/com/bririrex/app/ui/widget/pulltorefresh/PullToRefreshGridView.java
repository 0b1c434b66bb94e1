/*
 * Supplies PullToRefreshBase with a plain GridView of two columns, which the base places between
 * its indicators and reads to decide whether a pull may start.
 */
package com.bririrex.app.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A two-column GridView that refreshes when pulled.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(2);
        return gridView;
    }
}
