/*
 * Plots one value per track point as a polyline across the full width. setType picks speed or
 * elevation, and setValue supplies the points and the track; both request a redraw. onDraw finds
 * the range of the values, then maps each point's index to x and its value to y.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;

import java.util.List;

/**
 * The curve of a track over its points, left to right: the speed (TYPE_SPEED) or the elevation
 * (TYPE_ELEVATION). Points without a value are skipped.
 */
public class SimpleLineChartView extends View {
    public static final int TYPE_ELEVATION = 0;
    public static final int TYPE_SPEED = 1;

    private int type = TYPE_SPEED;
    private List<LocationSnapshot> points;
    private MotionTrack track;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SimpleLineChartView(Context context) {
        this(context, null);
    }

    public SimpleLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.rgb(0x2E, 0x9B, 0xF0));
        axisPaint.setColor(Color.LTGRAY);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setValue(List<LocationSnapshot> points, MotionTrack track) {
        this.points = points;
        this.track = track;
        invalidate();
    }

    private double valueOf(LocationSnapshot point) {
        if (type == TYPE_SPEED) {
            return point.getSpeed();
        }
        // An unknown elevation becomes NaN, which onDraw skips both when finding the range and
        // when drawing.
        return point.elevation == LocationSnapshot.UNKNOWN ? Double.NaN : point.elevation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // The baseline is drawn even when there is nothing to plot.
        canvas.drawLine(0, height - 1, width, height - 1, axisPaint);
        // At least two points are needed, since x is divided by the point count less one.
        if (points == null || points.size() < 2) {
            return;
        }
        double min = Double.MAX_VALUE;
        // For speed, the track's peak speed seeds the max, so the curve is scaled against the peak
        // even when every point stays below it.
        double max = type == TYPE_SPEED && track != null ? track.peakSpeed : -Double.MAX_VALUE;
        for (LocationSnapshot point : points) {
            double value = valueOf(point);
            if (!Double.isNaN(value)) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        if (type == TYPE_SPEED) {
            // Speed is always drawn from zero, whatever the lowest point is.
            min = 0;
        }
        // Stops when no point had a value or the range is empty, since an empty range would divide
        // by zero below.
        if (min == Double.MAX_VALUE || max <= min) {
            return;
        }
        path.reset();
        boolean started = false;
        for (int i = 0; i < points.size(); i++) {
            double value = valueOf(points.get(i));
            if (Double.isNaN(value)) {
                continue;
            }
            // x comes from the index among all points, so a skipped point leaves a gap that the
            // line spans straight across.
            float x = (float) i * width / (points.size() - 1);
            // min lands on the bottom edge and max one stroke width below the top, so the line is
            // not clipped. For example, range 0..100, value 50, height 240 and stroke 6 give y =
            // 240 - 0.5 * 234 = 123.
            float y = (float) (height - (value - min) / (max - min) * (height - linePaint.getStrokeWidth()));
            if (started) {
                path.lineTo(x, y);
            } else {
                path.moveTo(x, y);
                started = true;
            }
        }
        canvas.drawPath(path, linePaint);
    }
}
