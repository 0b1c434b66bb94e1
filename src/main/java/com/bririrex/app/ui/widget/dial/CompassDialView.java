package com.bririrex.app.ui.widget.dial;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A compass: the card with N, E, S, W turns so that the heading is at the top, and the heading's
 * direction is shown in the middle. Headings are animated to the shorter way round.
 */
public class CompassDialView extends View {
    static final long ANIMATION_MS = 300;
    static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    static final String[] CARD = {"N", "E", "S", "W"};

    float currentDegree;
    private String direction = DIRECTIONS[0];
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 0);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CompassDialView(Context context) {
        this(context, null);
    }

    public CompassDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(newAnimationListener());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        needlePaint.setColor(Color.RED);
        needlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * The listener that takes the animated heading; called once, from the constructor.
     */
    ValueAnimator.AnimatorUpdateListener newAnimationListener() {
        return new CompassDialAnimationListener(this);
    }

    /**
     * The heading, in degrees clockwise from north.
     */
    public void setRotate(float degree) {
        float target = ((degree % 360) + 360) % 360;
        float from = currentDegree;
        if (target - from > 180) {
            from += 360;
        } else if (from - target > 180) {
            from -= 360;
        }
        animator.cancel();
        animator.setFloatValues(from, target);
        animator.start();
    }

    /**
     * Works out the direction shown for the current heading.
     */
    void onDegreeChanged() {
        float degree = ((currentDegree % 360) + 360) % 360;
        direction = DIRECTIONS[Math.round(degree / 45) % DIRECTIONS.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 2;
        canvas.drawCircle(cx, cy, radius, ringPaint);
        canvas.drawLine(cx, cy - radius, cx, cy - radius * 0.7f, needlePaint);
        canvas.save();
        canvas.rotate(-currentDegree, cx, cy);
        for (int i = 0; i < CARD.length; i++) {
            canvas.drawText(CARD[i], cx, cy - radius * 0.75f, textPaint);
            canvas.rotate(90, cx, cy);
        }
        canvas.restore();
        canvas.drawText(direction, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
