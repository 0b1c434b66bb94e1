package com.bririrex.app.ui.widget.dial;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The G-sensor dial of the landscape player: the portrait dial, animated through its own listeners
 * and given its readings through its own updater.
 */
public class LandscapeSensorDialView extends SensorDialView {
    private final LandscapeSensorTargetUpdater landscapeUpdater = new LandscapeSensorTargetUpdater(this);

    public LandscapeSensorDialView(Context context) {
        this(context, null);
    }

    public LandscapeSensorDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void addAnimationListeners() {
        accelAnimator.addUpdateListener(new LandscapeSensorAnimationListener(this));
        tiltAnimator.addUpdateListener(new LandscapeSensorTiltAnimationListener(this));
        pitchAnimator.addUpdateListener(new LandscapeSensorPitchAnimationListener(this));
    }

    /**
     * A new reading, in g: x sideways, y lengthwise, z vertical. May be called from any thread.
     */
    public void setCurrentSensorData(float x, float y, float z) {
        landscapeUpdater.setTargetValues(x, y, z);
        removeCallbacks(landscapeUpdater);
        post(landscapeUpdater);
    }
}
