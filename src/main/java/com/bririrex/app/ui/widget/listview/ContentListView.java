package com.bririrex.app.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose first header is a HeaderListView holding the main content; the rows of this list
 * follow below it. Its flings are passed to the header list's content adapter.
 */
public class ContentListView extends ListView {
    private final HeaderListView headListView;

    public ContentListView(Context context) {
        this(context, null);
    }

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headListView = new HeaderListView(context);
        addHeaderView(headListView, null, false);
        setOnScrollListener(new FlingStateListener(this));
    }

    public HeaderListView getHeadListView() {
        return headListView;
    }
}
