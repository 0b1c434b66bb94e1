/*
 * Draws a speedometer and animates its needle. setSpeed brings each new speed onto the UI thread,
 * and setSpeedOnUiThread clamps it and restarts the animator from currentSpeed. onDraw renders
 * currentSpeed as a needle angle on the arc and as a rounded number. setCurrentTime formats the
 * elapsed time once, and onDraw draws it under the speed on each frame.
 */
package com.bririrex.app.ui.widget.dial;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.bririrex.app.sdk.utils.TimeUtils;

/**
 * A speedometer: a needle over a 270 degree scale from 0 to MAX_SPEED km/h, and the speed as a
 * number. New speeds are animated to; setSpeed may be called from any thread.
 */
public class DriveSpeedDialView extends View {
    static final float MAX_SPEED = 240;
    static final long ANIMATION_MS = 500;

    /**
     * The speed onDraw renders, in km/h. Each new animation starts from this value, so a new speed
     * carries on from where the needle is now.
     */
    float currentSpeed;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 0);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String timeText = "";

    public DriveSpeedDialView(Context context) {
        this(context, null);
    }

    public DriveSpeedDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new DriveSpeedAnimationListener(this));
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        scalePaint.setColor(Color.GRAY);
        needlePaint.setColor(Color.RED);
        needlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The speed in km/h.
     */
    public void setSpeed(float speed) {
        // A ValueAnimator is driven from a looper thread, so off the main thread the speed is
        // posted to the view's queue and set there instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setSpeedOnUiThread(speed);
        } else {
            post(new DriveSpeedUiRunnable(this, speed));
        }
    }

    void setSpeedOnUiThread(float speed) {
        // Cancelling first stops any running animation before its values are replaced. The target
        // is clamped to 0..MAX_SPEED, so -5 animates to 0 and 300 to 240.
        animator.cancel();
        animator.setFloatValues(currentSpeed, Math.max(0, Math.min(speed, MAX_SPEED)));
        animator.start();
    }

    /**
     * The time driven so far, in milliseconds, shown under the speed.
     */
    public void setCurrentTime(long elapsedMillis) {
        // A negative time shows as zero. invalidate is needed because changing the time alone
        // starts no animation that would redraw.
        timeText = TimeUtils.formatDuration(Math.max(0, elapsedMillis));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the thick arc inside the view's bounds.
        float radius = Math.min(cx, cy) - scalePaint.getStrokeWidth();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Canvas angles run clockwise from three o'clock, so sweeping 270 degrees from 135 leaves
        // a 90 degree gap at the bottom.
        canvas.drawArc(oval, 135, 270, false, scalePaint);
        // Speed maps linearly onto the arc: 0 gives 135 (lower left), 120 gives 270 (straight up),
        // and 240 gives 405, the same as 45 (lower right).
        double angle = Math.toRadians(135 + 270 * currentSpeed / MAX_SPEED);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * radius * 0.8f,
                cy + (float) Math.sin(angle) * radius * 0.8f, needlePaint);
        // The rounded speed sits 0.45 radius below the centre, and the time sits lower at 0.75
        // radius.
        canvas.drawText(String.valueOf(Math.round(currentSpeed)), cx, cy + radius * 0.45f, textPaint);
        canvas.drawText(timeText, cx, cy + radius * 0.75f, textPaint);
    }
}
