/*
 * Shows a network image clipped to the largest circle centred in the view, with an optional ring
 * on top. setBorderWidth and setBorderColor store their values in the ring paint and redraw.
 * onDraw clips and lets the parent class draw the image, then undoes the clip and strokes the ring
 * when the width is above 0.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.beltetix.filecache.widget.VNetworkImageView;

/**
 * A network image shown in a circle (avatars), with an optional ring around it.
 */
public class CircleNetworkImageView extends VNetworkImageView {
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Measured in pixels and 0 by default, which draws no ring.
     */
    private int borderWidth;

    public CircleNetworkImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public CircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Save and restore keep the clip to the image only, so the canvas is back to its earlier
        // state for the ring and anything drawn later.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // Moving in by half the width keeps the stroke inside the circle. With radius 50 and
            // width 4, it covers 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
