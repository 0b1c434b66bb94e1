/*
 * Shows an average speed as text beside an icon, and runs a repeating 200 ms timer task for the
 * icon while the view is attached. updateSpeed takes a track segment and writes its formatted
 * average speed into the text view.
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
 * 运动模块-平均速度ui
 * 
 */
public class LandscapeAverageSpeedCircleView extends LinearLayout {
    private TextView speedText;
    ImageView circleIcon;
    private NamedTimer rotateTimer;

    WeakHandler<LandscapeAverageSpeedCircleView> uiHandler = new LandscapeAverageSpeedHandler(this, this);

    public LandscapeAverageSpeedCircleView(Context context) {
        super(context);
        initViews(context);
    }

    public LandscapeAverageSpeedCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LandscapeAverageSpeedCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.landscape_avg_speed_view, this);
        speedText = (TextView) findViewById(R.id.avg_speed_text);
        circleIcon = (ImageView) findViewById(R.id.avg_speed_icon);
        // Rotation starts at construction and again on each attach; it is stopped on detach.
        startRotate();
    }

    private void startRotate() {
        // Stopping first keeps a single timer across the construction and attach calls; the task
        // runs at once and then every 200 ms.
        stopRotate();
        rotateTimer = new NamedTimer("speed_circle_rotate");
        rotateTimer.schedule(new LandscapeAverageSpeedTimerTask(this), 0, 200);
    }

    private void stopRotate() {
        if (rotateTimer != null) {
            rotateTimer.cancel();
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
        // Cancelling on detach ends the periodic task while the view is off screen; a later attach
        // creates a new timer.
        stopRotate();
    }

    public void updateSpeed(TrackSegment e) {
        // A null segment is ignored and the previous speed stays visible. Otherwise avgSpeed is
        // divided by 1000, converted by DeviceUtils.convertSpeed and shown with one decimal.
        if (e != null) {
            speedText.setText(StringUtils.formatOneDecimal(DeviceUtils.convertSpeed(e.avgSpeed / 1000)));
        }
    }
}
