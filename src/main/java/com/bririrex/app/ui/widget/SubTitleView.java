/*
 * Lays out a title and a unit side by side in one row; setTexts fills both.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A column header row: a title on the left and its unit on the right.
 */
public class SubTitleView extends LinearLayout {
    private final TextView titleView;
    private final TextView unitView;

    public SubTitleView(Context context) {
        this(context, null);
    }

    public SubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        // 8dp of padding at the sides, and half that above and below.
        setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(context);
        // Width 0 with weight 1 gives the title all the space the unit leaves, pushing the unit to
        // the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        unitView = new TextView(context);
        unitView.setGravity(Gravity.END);
        addView(unitView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTexts(String title, String unit) {
        titleView.setText(title);
        unitView.setText(unit);
    }
}
