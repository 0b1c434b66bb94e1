/*
 * Shows a vertical ListView turned -90 degrees so it scrolls horizontally. Centred gravity keeps
 * the rotated list in the middle. onLayout swaps the container's width and height into the list's
 * layout params, so the list fills the container once it is rotated.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;

public class VHorizontalListView extends LinearLayout {
    public ListView listView;
    private LinearLayout.LayoutParams listParams;

    public VHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeAllViews();
        listView = new HorizontalListView(context);
        addView(listView);
        listView.setRotation(-90);
        listView.setVisibility(VISIBLE);
        setGravity(Gravity.CENTER);
        // addView gave the list default LinearLayout params, which are kept and reused in
        // onLayout.
        listParams=(LayoutParams) listView.getLayoutParams();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Params are updated only when they differ from the swapped size, which keeps each layout
        // from requesting another.
        if (getHeight()!=listParams.width || getWidth() != listParams.height) {
            listParams.width = getHeight();
            listParams.height = getWidth();
            listView.setLayoutParams(listParams);
        }
    }

    public void setAdapter(HorizontalBaseAdapter adapter){
        listView.setAdapter(adapter);
    }
}
