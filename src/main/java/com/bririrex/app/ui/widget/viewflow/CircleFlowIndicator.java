/*
 * Draws a horizontal row of dots, with the count taken from the ViewFlow's side buffer rather than
 * its adapter. The dot for getCurrentItem modulo that count is drawn filled and the rest as
 * outlines. Measuring and drawing both read the same ViewFlow, so setViewFlow must come first, and
 * the ViewFlow calls invalidate when the page changes.
 */
package com.bririrex.app.ui.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow, one for each page; the page on screen has the filled dot.
 */
public class CircleFlowIndicator extends View {
    private ViewFlow viewFlow;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels: 3 dp scaled by screen density.
     */
    private final float radius;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        activePaint.setColor(Color.WHITE);
        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setColor(Color.WHITE);
    }

    void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        invalidate();
    }

    /**
     * As wide as the dots it draws and one dot high (with the outline), unless the parent sets a size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = viewFlow == null ? 0 : viewFlow.getSideBuffer();
        // Each dot takes four radii of width; at density 2 the radius is 6, so 3 dots need 72 px
        // plus padding.
        int width = (int) Math.ceil(radius * 4 * count) + getPaddingLeft() + getPaddingRight();
        // One diameter plus the outline's stroke and 1 px, so the outlined dots are not clipped.
        int height = (int) Math.ceil(radius * 2 + inactivePaint.getStrokeWidth() + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewFlow == null) {
            return;
        }
        int count = viewFlow.getSideBuffer();
        // Also guards the modulo below against a count of 0.
        if (count <= 0) {
            return;
        }
        float spacing = radius * 4;
        // Centers the row: dot centers sit 4 radii apart, and the first is placed half the
        // leftover width in from the left.
        float left = (getWidth() - spacing * (count - 1)) / 2;
        float cy = getHeight() / 2f;
        // Pages beyond the dot count wrap: with 3 dots, item 4 fills dot 1.
        int current = viewFlow.getCurrentItem() % count;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + spacing * i, cy, radius, i == current ? activePaint : inactivePaint);
        }
    }
}
