package com.bririrex.app.ui.widget.LinearLayoutForListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 *   LinearLayoutForListView
 */
public class LinearLayoutForListView extends LinearLayout {
    private ListAdapter adapter;

    OnItemClickListener itemClickListener;

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // Rows are built once, here. No observer keeps them in step with later changes to the
        // data.
        this.adapter = adapter;
        removeAllViews();
        //add the views to the layout based on the adapter
        populateViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void populateViews() {
        if (adapter != null) {
            // Each row gets a click wrapper holding its item and index.
            for(int i = 0; i < adapter.getCount(); i++) {

                //get the view
                View view = adapter.getView(i);
                Object item = adapter.getItem(i);

                //set the onClick listener so that the whole row is clickable.
                view.setOnClickListener(new ItemClickWrapper(this, item, i));

                //add it to the layout
                addView(view);
            }
        }
    }
}
