/*
 * Shows a track segment's highest speed next to an icon and runs a repeating tick while attached.
 * A named timer runs LandscapeMaxSpeedTimerTask every 200 ms, which sends empty message 0 to
 * uiHandler.
 */
package com.bririrex.app.ui.widget.dial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * 运动模块-最高速度ui
 * 
 */
public class LandscapeMaxSpeedCircleView extends LinearLayout {
    private TextView speedText;
    ImageView circleIcon;
    private NamedTimer rotateTimer;
    /**
     * Package-private so LandscapeMaxSpeedTimerTask can send its messages through it.
     */
    WeakHandler<LandscapeMaxSpeedCircleView> uiHandler = new LandscapeMaxSpeedHandler(this, this);

    public LandscapeMaxSpeedCircleView(Context context) {
        super(context);
        initViews(context);
    }

    public LandscapeMaxSpeedCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.landscape_max_speed_view, this);
        speedText = (TextView) findViewById(R.id.max_speed_text);
        circleIcon = (ImageView) findViewById(R.id.max_speed_icon);
        // Ticking starts right after inflation, and onAttachedToWindow starts it again.
        startRotate();
    }

    private void startRotate() {
        // Stopping first keeps at most one timer alive when initViews and onAttachedToWindow both
        // start one.
        stopRotate();
        rotateTimer = new NamedTimer("max_speed_circle_rotate");
        // The first tick comes at once, then one every 200 ms.
        rotateTimer.schedule(new LandscapeMaxSpeedTimerTask(this), 0, 200);
    }

    private void stopRotate() {
        if (rotateTimer != null) {
            rotateTimer.cancel();
            // purge drops the cancelled task, and null marks that no timer runs.
            rotateTimer.purge();
            rotateTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRotate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels the timer, so no ticks are sent for a detached view.
        stopRotate();
    }

    public void updateSpeed(TrackSegment e) {
        // A null segment leaves the text as it is. Otherwise maxSpeed divided by 1000 goes through
        // DeviceUtils.convertSpeed and is shown with one decimal.
        if (e != null) {
            speedText.setText(StringUtils.formatOneDecimal(DeviceUtils.convertSpeed(e.maxSpeed / 1000)));
        }
    }
}
