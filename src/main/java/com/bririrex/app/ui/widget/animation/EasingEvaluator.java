package com.bririrex.app.ui.widget.animation;

import android.animation.TypeEvaluator;

/**
 * Eases a float value out over the animation: it moves fast at first and slows to a stop
 * (cubic ease-out), the curve taken over the given duration.
 */
public class EasingEvaluator implements TypeEvaluator<Number> {
    private float duration = 300f;

    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float start = startValue.floatValue();
        float change = endValue.floatValue() - start;
        // Elapsed time over the duration, less one: -1 at the start, 0 at the end.
        float elapsed = fraction * duration;
        float t = elapsed / duration - 1;
        return change * (t * t * t + 1) + start;
    }
}
