/*
 * Draws a chart of integer (key, value) points. setDatas stores the axes and points and requests a
 * redraw. onDraw lays out the two axes with their tick labels, then marks each point with a dot
 * and joins the points in list order with one path. Nothing is drawn until both axes are set with
 * a positive max; the axes still show when there are no points.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A line chart between two labelled axes of (key, value) points: the key (e.g. the day of the
 * month) runs up the y axis, the value (e.g. that day's driving score) along the x axis; each
 * point is marked with a dot, so a single point shows too.
 */
public class SimpleChartLineView extends View {
    private ChartAxis xAxis;
    private ChartAxis yAxis;
    private List<IntPair> datas;
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SimpleChartLineView(Context context) {
        this(context, null);
    }

    public SimpleChartLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        axisPaint.setColor(Color.LTGRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.rgb(0x2E, 0x9B, 0xF0));
        dotPaint.setColor(linePaint.getColor());
        textPaint.setColor(Color.GRAY);
        // Labels use sp scaling, so they follow the user's font size setting.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The axes and the points (first: the key on yAxis, second: the value on xAxis); the chart
     * is drawn again.
     */
    public void setDatas(ChartAxis xAxis, ChartAxis yAxis, List<IntPair> datas) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.datas = datas;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default height is 150dp, but a fixed or smaller measure spec wins; the width takes what
        // the parent offers.
        int height = (int) (150 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero max would divide by zero in the scaling below.
        if (xAxis == null || yAxis == null || xAxis.max <= 0 || yAxis.max <= 0) {
            return;
        }
        // Leaves room on the left for y labels up to three digits wide, and one text line at the
        // bottom for the x labels.
        float left = textPaint.measureText("000") + 4;
        float bottom = getHeight() - textPaint.getTextSize() - 4;
        float width = getWidth() - left - 4;
        float height = bottom - 4;
        canvas.drawLine(left, bottom, left + width, bottom, axisPaint);
        canvas.drawLine(left, bottom, left, bottom - height, axisPaint);
        for (int tick : yAxis.ticks) {
            // Ticks are scaled by the axis max: with max 31 and a 200px tall plot, tick 15 sits
            // about 97px above the x axis.
            float y = bottom - height * tick / yAxis.max;
            // Drawn from the view's left edge, with the tick's height as the text baseline.
            canvas.drawText(String.valueOf(tick), 0, y, textPaint);
        }
        for (int tick : xAxis.ticks) {
            float x = left + width * tick / xAxis.max;
            canvas.drawText(String.valueOf(tick), x, getHeight() - 2, textPaint);
        }
        if (datas == null || datas.isEmpty()) {
            return;
        }
        path.reset();
        for (int i = 0; i < datas.size(); i++) {
            IntPair point = datas.get(i);
            // Values above an axis's max are pinned at the end of that axis instead of being drawn
            // off the plot.
            float x = left + width * Math.min(point.second, xAxis.max) / xAxis.max;
            float y = bottom - height * Math.min(point.first, yAxis.max) / yAxis.max;
            // The radius is twice the line width (4dp), so a lone point still shows.
            canvas.drawCircle(x, y, 2 * linePaint.getStrokeWidth(), dotPaint);
            // The first point starts the path; each later point adds a segment from the previous
            // one in list order.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
    }
}
