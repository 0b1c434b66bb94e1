/*
 * Draws nothing while progress is negative; otherwise draws a translucent white ring and a blue
 * arc from the top covering progress percent, in the largest square centred in the view.
 */
package com.bririrex.app.ui.widget.progresswheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download ring over a thumbnail: progress 0..100 fills the ring (100: downloaded); -1 means
 * not downloading and shows nothing.
 */
public class SimpleDownProgress extends View {
    /**
     * Starts at -1, so a new view stays blank until a progress is set.
     */
    private int progress = -1;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SimpleDownProgress(Context context) {
        this(context, null);
    }

    public SimpleDownProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x80FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0x2E, 0x9B, 0xF0));
    }

    public void setProgress(int progress) {
        // Only the top is clamped, so any negative value hides the ring, not just -1.
        this.progress = Math.min(progress, 100);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0) {
            return;
        }
        // Inset by a whole stroke width so the stroke, centred on the oval's edge, is not cut off
        // by the view's bounds.
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawOval(oval, trackPaint);
        // 50 sweeps 180 degrees and 100 the full circle.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
    }
}
