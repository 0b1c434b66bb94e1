/*
 * Draws the label "Lv" plus the level at the left padding, then a grey track and an orange fill
 * over the rest of the width; each setter stores its value and asks for a redraw.
 */
package com.bririrex.app.ui.widget.progresswheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The user's level ("Lv n") on a bar filled to the progress towards the next level (0..100).
 */
public class LevelProgressView extends View {
    private int level;
    private int levelProgress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LevelProgressView(Context context) {
        this(context, null);
    }

    public LevelProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        barPaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    public void setLevelProgress(int levelProgress) {
        // Clamped so the fill never runs outside the track: 130 draws full, -5 draws empty.
        this.levelProgress = Math.max(0, Math.min(levelProgress, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String label = "Lv" + level;
        float textWidth = textPaint.measureText(label);
        // The bar starts 8 pixels after the label, so its width shrinks as the level gains digits.
        float barLeft = textWidth + getPaddingLeft() + 8;
        float barRight = getWidth() - getPaddingRight();
        // A quarter of the view's height but at least 4 pixels, centred: a 40-pixel view gets a
        // 10-pixel bar from 15 to 25.
        float barHeight = Math.max(4, getHeight() / 4f);
        float top = (getHeight() - barHeight) / 2;
        // Since ascent is negative, this baseline puts the middle of the text at the middle of the
        // view.
        canvas.drawText(label, getPaddingLeft(), (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
        canvas.drawRect(barLeft, top, barRight, top + barHeight, trackPaint);
        // Fill width is the track width times progress/100: a 200-pixel track at 35 gets 70
        // pixels.
        canvas.drawRect(barLeft, top, barLeft + (barRight - barLeft) * levelProgress / 100, top + barHeight, barPaint);
    }
}
