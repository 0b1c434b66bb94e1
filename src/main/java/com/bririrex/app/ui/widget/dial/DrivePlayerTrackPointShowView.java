/*
 * Shows an animated icon for each kind of track point event received during drive playback, and
 * keeps a countdown per kind that grows while events of that kind keep coming. The constructor
 * registers the view with the SDK user manager. onEvent then posts incoming data through a UI
 * handler, and showTrackPoint handles it. For the first event of a type it adds an icon, sets that
 * type's count to 6 and starts a one-second timer; later events of the same type only add 6 to the
 * count. Registration is removed when the view is detached from the window.
 */
package com.bririrex.app.ui.widget.dial;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.NamedTimer;

/**
 * 行车回看轨迹点事件显示view
 * 
 */
public class DrivePlayerTrackPointShowView extends LinearLayout implements EventListener {
    LinearLayout iconContainer;
    /**
     * A null icon field means the next event of that type is handled as the first one: a new icon
     * is added and its timer started.
     */
    ImageView propertyIcon;
    ImageView captureIcon;
    ImageView turnIcon;
    ImageView brakeIcon;
    ImageView accIcon;

    private NamedTimer propertyTimer;
    private NamedTimer captureTimer;
    private NamedTimer turnTimer;
    private NamedTimer brakeTimer;
    private NamedTimer accTimer;
    
    /**
     * Countdown values per type, seeded with 6 and raised by 6 for each repeated event; two
     * property events, for example, give propertyCount 12 with a single icon and a single timer.
     */
    long propertyCount;
    long captureCount;
    long turnCount;
    long brakeCount;
    long accCount;

    /**
     * onEvent does not touch views itself; it posts a task through this handler with the event
     * data.
     */
    WeakHandler<DrivePlayerTrackPointShowView> uiHandler = new TrackPointViewHandler(this, this);

    public DrivePlayerTrackPointShowView(Context context) {
        super(context);
        initViews(context);
    }

    public DrivePlayerTrackPointShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DrivePlayerTrackPointShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.drive_player_trackpoint_show_view, this);
        iconContainer = (LinearLayout) findViewById(R.id.icon_container);
        // 添加事件监听
        SdkManager.getInstance().userManager.register(721157, this);
    }

    private void startAccTimer() {
        // Stopping first keeps at most one acc timer; the task runs immediately and then every
        // 1000 ms.
        stopAccTimer();
        accTimer = new NamedTimer("sport_acc_");
        accTimer.schedule(new FirstViewCountdownTask(this), 0, 1000);
    }

    /**
     * Package-visible, and repeat calls do nothing: cancel stops scheduling, purge drops the
     * cancelled task from the queue, and nulling the field lets the matching start method create a
     * fresh timer. The other stop methods follow the same steps.
     */
    final void stopAccTimer() {
        if (accTimer != null) {
            accTimer.cancel();
            accTimer.purge();
            accTimer = null;
        }
    }

    private void startBrakeTimer() {
        stopBrakeTimer();
        brakeTimer = new NamedTimer("sport_brake_");
        brakeTimer.schedule(new SecondViewCountdownTask(this), 0, 1000);
    }

    final void stopBrakeTimer() {
        if (brakeTimer != null) {
            brakeTimer.cancel();
            brakeTimer.purge();
            brakeTimer = null;
        }
    }

    private void startTurnTimer() {
        stopTurnTimer();
        turnTimer = new NamedTimer("sport_turn_");
        turnTimer.schedule(new ThirdViewCountdownTask(this), 0, 1000);
    }

    final void stopTurnTimer() {
        if (turnTimer != null) {
            turnTimer.cancel();
            turnTimer.purge();
            turnTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 取消事件监听
        SdkManager.getInstance().userManager.unregister(this);
    }

    private void startCaptureTimer() {
        stopCaptureTimer();
        captureTimer = new NamedTimer("sport_capture_");
        captureTimer.schedule(new FourthViewCountdownTask(this), 0, 1000);
    }

    private void startPropertyTimer() {
        stopPropertyTimer();
        propertyTimer = new NamedTimer("sport_property_");
        propertyTimer.schedule(new FifthViewCountdownTask(this), 0, 1000);
    }

    final void stopCaptureTimer() {
        if (captureTimer != null) {
            captureTimer.cancel();
            captureTimer.purge();
            captureTimer = null;
        }
    }

    final void stopPropertyTimer() {
        if (propertyTimer != null) {
            propertyTimer.cancel();
            propertyTimer.purge();
            propertyTimer = null;
        }
    }

    /**
     * Synchronized, so two calls cannot both see a null icon for the same type and add two icons
     * and two timers. Types other than 2 to 6 match no case and are ignored.
     */
    synchronized void showTrackPoint(TrackPointData data) {
        // 事件类型: 2属性、3拍照、4转弯、5加速、6刹车
        switch (data.type) {
        case 2:
            if (propertyIcon == null) {
                //第一个，累计6秒后不显示
                propertyCount = 6;
                propertyIcon = new ImageView(getContext());
                propertyIcon.setImageResource(R.drawable.playback_property_point_drawable);
                ((AnimationDrawable) propertyIcon.getDrawable()).start();
                iconContainer.addView(propertyIcon);
                // The timer starts only for the first event; repeats extend the count without
                // restarting it, so the one-second schedule is not reset.
                startPropertyTimer();
            } else {
                //continue add six seconds
                propertyCount = propertyCount + 6;
            }
            break;
        case 3:
            if (captureIcon == null) {
              //第一个，累计6秒后不显示
                captureCount = 6;
                captureIcon = new ImageView(getContext());
                captureIcon.setImageResource(R.drawable.playback_capture_point_drawable);
                ((AnimationDrawable) captureIcon.getDrawable()).start();
                iconContainer.addView(captureIcon);
                startCaptureTimer();
            } else {
                //continue add six seconds
                captureCount = captureCount + 6;
            }
            break;
        case 4:
            if (turnIcon == null) {
              //第一个，累计6秒后不显示
                turnCount = 6;
                turnIcon = new ImageView(getContext());
                turnIcon.setImageResource(R.drawable.playback_turn_point_drawable);
                ((AnimationDrawable) turnIcon.getDrawable()).start();
                iconContainer.addView(turnIcon);
                startTurnTimer();
            } else {
                //continue add six seconds
              turnCount = turnCount + 6;
            }
            break;
        case 5:
            if (accIcon == null) {
              //第一个，累计6秒后不显示
                accCount = 6;
                accIcon = new ImageView(getContext());
                accIcon.setImageResource(R.drawable.playback_acc_point_drawable);
                ((AnimationDrawable) accIcon.getDrawable()).start();
                iconContainer.addView(accIcon);
                startAccTimer();
            } else {
                //continue add six seconds
              accCount = accCount + 6;
            }
            break;
        case 6:
            if (brakeIcon == null) {
              //第一个，累计6秒后不显示
                brakeCount = 6;
                brakeIcon = new ImageView(getContext());
                brakeIcon.setImageResource(R.drawable.playback_brake_point_drawable);
                ((AnimationDrawable) brakeIcon.getDrawable()).start();
                iconContainer.addView(brakeIcon);
                startBrakeTimer();
            } else {
                //continue add six seconds
              brakeCount = brakeCount + 6;
            }
            break;
        }
    }

    @Override
    public boolean onEvent(int msgType, Object data) {
        switch (msgType) {
        // Same message type as registered in initViews; the data object is passed unchanged to the
        // posted task.
        case 721157:
            uiHandler.post(new TrackPointDataUpdateTask(this, data));
            break;
        }
        return false;
    }
}
