/*
 * Draws a grey ring, a blue arc from the top for the percentage of progress over maxProgress, and
 * that percentage as centred text. Both setters store their value and call postInvalidate, which
 * may be used off the UI thread. progress is volatile so onDraw reads the latest value. The
 * percentage is an integer computed at each draw.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with the percentage in its middle: progress of maxProgress. Progress may be set from any
 * thread.
 */
public class CircleProgressView extends View {
    private int maxProgress = 100;
    /**
     * volatile makes a value written by another thread visible to onDraw on the UI thread.
     */
    private volatile int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.rgb(0x2E, 0x9B, 0xF0));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        postInvalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        // The value is capped at maxProgress, and lower values are kept as given. The cap uses
        // maxProgress as it is at this moment, so a later setMaxProgress does not cap it again.
        this.progress = Math.min(progress, maxProgress);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval is the centred square of side min(width, height), inset one stroke width per
        // side. A 200x100 view with an 8 px stroke gives 58, 8, 142, 92.
        oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawOval(oval, ringPaint);
        // Integer division rounds down, so 37 of 120 gives 30. A maxProgress of 0 or below shows
        // 0%.
        int percent = maxProgress > 0 ? progress * 100 / maxProgress : 0;
        canvas.drawArc(oval, -90, 360f * percent / 100, false, arcPaint);
        // ascent is negative, so subtracting ascent and descent puts the baseline half the text
        // height below the middle, which centres the glyphs vertically.
        canvas.drawText(percent + "%", getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
    }
}
