package com.bririrex.app.ui.widget.dial;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The G-sensor dial: a ball that moves off the centre with the sideways (x) and lengthwise (y)
 * acceleration, one ring per g, and the vertical acceleration (z) as a number. New readings are
 * animated to.
 */
public class SensorDialView extends View {
    static final long ANIMATION_MS = 300;
    static final float FULL_SCALE_G = 1.5f;

    float currentAccel;
    float currentTilt;
    float currentPitch;
    float targetAccel;
    float targetTilt;
    float targetPitch;
    final ValueAnimator accelAnimator = ValueAnimator.ofFloat(0, 0);
    final ValueAnimator tiltAnimator = ValueAnimator.ofFloat(0, 0);
    final ValueAnimator pitchAnimator = ValueAnimator.ofFloat(0, 0);
    final AnimatorSet animatorSet = new AnimatorSet();
    private final SensorTargetUpdater targetUpdater = new SensorTargetUpdater(this);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SensorDialView(Context context) {
        this(context, null);
    }

    public SensorDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addAnimationListeners();
        animatorSet.playTogether(accelAnimator, tiltAnimator, pitchAnimator);
        animatorSet.setDuration(ANIMATION_MS);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.GRAY);
        ballPaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The listeners that take the animated values; called once, from the constructor.
     */
    void addAnimationListeners() {
        accelAnimator.addUpdateListener(new SensorAnimationListener(this));
        tiltAnimator.addUpdateListener(new SensorTiltAnimationListener(this));
        pitchAnimator.addUpdateListener(new SensorPitchAnimationListener(this));
    }

    /**
     * A new reading, in g: x sideways, y lengthwise, z vertical. May be called from any thread.
     */
    public void setCurrentPosition(float x, float y, float z) {
        targetUpdater.setTargetValues(x, y, z);
        removeCallbacks(targetUpdater);
        post(targetUpdater);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 2;
        for (int ring = 1; ring <= 3; ring++) {
            canvas.drawCircle(cx, cy, radius * ring / 3, ringPaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, ringPaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, ringPaint);
        float dx = Math.max(-1, Math.min(currentAccel / FULL_SCALE_G, 1)) * radius;
        float dy = Math.max(-1, Math.min(currentTilt / FULL_SCALE_G, 1)) * radius;
        canvas.drawCircle(cx + dx, cy - dy, radius / 10, ballPaint);
        canvas.drawText(String.format("%.2fg", currentPitch), cx, cy + radius - textPaint.descent(), textPaint);
    }
}
