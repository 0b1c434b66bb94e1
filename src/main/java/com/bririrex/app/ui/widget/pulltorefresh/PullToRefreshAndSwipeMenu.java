package com.bririrex.app.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.bririrex.app.ui.widget.swipemenulstview.OnMenuItemClickListener;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuListView;

/**
 * A list whose rows open a swipe menu when swiped left, and that refreshes when pulled.
 */
public class PullToRefreshAndSwipeMenu extends PullToRefreshBase<ListView> {

    public PullToRefreshAndSwipeMenu(Context context) {
        super(context);
    }

    public PullToRefreshAndSwipeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView list = new SwipeMenuListView(context);
        // The indicator row the list's item positions count from: the first item is at 1.
        list.addHeaderView(new View(context), null, false);
        return list;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        ((SwipeMenuListView) refreshableView).setMenuCreator(menuCreator);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        ((SwipeMenuListView) refreshableView).setOnMenuItemClickListener(listener);
    }
}
