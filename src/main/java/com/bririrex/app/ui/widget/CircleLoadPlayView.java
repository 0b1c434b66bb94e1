/*
 * Draws a round play button whose ring fills with the cached percentage. loadProgress is -1 at
 * rest, and setLoadProgress clamps it to 0..100 and redraws. onDraw draws a half-transparent ring,
 * a white arc clockwise from the top when progress is above 0, and always the white play triangle.
 * The view asks for 48 dp square unless its parent constrains it.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round play button over a video that fills as the video is cached: setLoadProgress draws the
 * ring to that percentage, setResume empties it and shows the play triangle.
 */
public class CircleLoadPlayView extends View {
    /**
     * The value -1 is only set at construction and by setResume. setLoadProgress never stores it,
     * because it clamps first.
     */
    private int loadProgress = -1;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path triangle = new Path();

    public CircleLoadPlayView(Context context) {
        this(context, null);
    }

    public CircleLoadPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 3 dp in pixels, so at density 2.0 it is 6 px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        // White with alpha 0x80, about half transparent.
        ringPaint.setColor(0x80FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.WHITE);
    }

    /**
     * Back to the play button with an empty ring.
     */
    public void setResume() {
        loadProgress = -1;
        invalidate();
    }

    /**
     * The percentage of the video cached.
     */
    public void setLoadProgress(int loadProgress) {
        // Clamping maps 130 to 100 and -5 to 0.
        this.loadProgress = Math.max(0, Math.min(loadProgress, 100));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 3, 48 dp is 144 px. resolveSize keeps that size unless the parent's spec
        // fixes or caps it.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is reduced by the whole stroke width, so the centred stroke stays inside the
        // view. A 144 px view with a 9 px stroke gives radius 63.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(oval, ringPaint);
        // Progress 0 draws no arc, so it looks the same as the resting -1.
        if (loadProgress > 0) {
            // Angle -90 starts at the top, and 25 percent sweeps 90 degrees clockwise.
            canvas.drawArc(oval, -90, 360f * loadProgress / 100, false, progressPaint);
        }
        // The triangle runs from cx - side/3 to cx + 2·side/3, so its centroid sits on the centre.
        // With cx 72 and radius 63, side is 50.4 and x spans 55.2 to 105.6.
        float side = radius * 0.8f;
        triangle.reset();
        triangle.moveTo(cx - side / 3, cy - side / 2);
        triangle.lineTo(cx + side * 2 / 3, cy);
        triangle.lineTo(cx - side / 3, cy + side / 2);
        triangle.close();
        canvas.drawPath(triangle, iconPaint);
    }
}
