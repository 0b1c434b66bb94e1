/*
 * Draws a grey full ring with an orange arc over it, from the top clockwise, covering progress
 * percent of the circle; setProgress clamps to 0..100 and asks for a redraw.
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
 * A ring filled to a percentage (0..100).
 */
public class ProgressWheel extends View {
    private int progress;
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp converted to pixels with the screen density, shared by both paints.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = rimPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The largest square centred in the view, inset by a full stroke width so that the stroke,
        // which is centred on the oval's edge, stays inside the view.
        oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawOval(oval, rimPaint);
        // Starts at -90 degrees, the top; a progress of 25 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, barPaint);
    }
}
