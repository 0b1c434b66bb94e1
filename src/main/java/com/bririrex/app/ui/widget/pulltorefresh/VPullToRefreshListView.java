package com.bririrex.app.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.bririrex.app.ui.widget.listview.ContentListView;

/**
 * A ContentListView (a list with a list of its own as header) that refreshes when pulled.
 */
public class VPullToRefreshListView extends PullToRefreshBase<ContentListView> {

    public VPullToRefreshListView(Context context) {
        super(context);
    }

    public VPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ContentListView createRefreshableView(Context context) {
        return new ContentListView(context);
    }
}
