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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewFlow == null) {
            return;
        }
        int count = viewFlow.getSideBuffer();
        if (count <= 0) {
            return;
        }
        float spacing = radius * 4;
        float left = (getWidth() - spacing * (count - 1)) / 2;
        float cy = getHeight() / 2f;
        int current = viewFlow.getCurrentItem() % count;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + spacing * i, cy, radius, i == current ? activePaint : inactivePaint);
        }
    }
}
