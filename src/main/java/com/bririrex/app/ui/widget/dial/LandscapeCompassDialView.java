package com.bririrex.app.ui.widget.dial;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The compass of the landscape player: the portrait compass, animated through its own listener.
 */
public class LandscapeCompassDialView extends CompassDialView {
    public LandscapeCompassDialView(Context context) {
        this(context, null);
    }

    public LandscapeCompassDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    ValueAnimator.AnimatorUpdateListener newAnimationListener() {
        return new LandscapeCompassAnimationListener(this);
    }
}
