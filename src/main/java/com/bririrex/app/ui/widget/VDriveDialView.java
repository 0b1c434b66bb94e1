/*
 * Drives a speed dial for driving video. setDriveSpeed converts and caps the speed, then either
 * jumps straight to it or starts one DriveDialThread on VThreadPool to step displaySpeed toward
 * targetSpeed; updateSpeedText turns the dial and prints the speed. The inflated layout depends on
 * the configured product type. Only the Custom_roadeyes layout provides the location, address and
 * minute views, and the other methods test those views for null to tell the layouts apart. The
 * speed-unit icon is refreshed whenever the configured unit differs from the last one seen.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.i.location.TrackPlace;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VThreadPool;

/**
 * 行车视频移动仪表盘
 *
 */
public class VDriveDialView extends LinearLayout {
    private Context context;
    private ImageView dialImage;//，转动盘
    private ImageView speedLevelImage;//，速度等级图标
    private TextView speedText;//当前速度
    public TextView timeText;//总共的时间
    public TextView locationText;//轨迹名称
    public TextView addressText;//轨迹地址名称
    public TextView minuteText;//单位：分
    public TextView sizeText;//总共的里程
    private float rawSpeed = 0f;//原始速度
    float speedStep = 0, targetSpeed= 0, displaySpeed = 0;
    boolean animating = false;
    private int speedMode = 0;
    public WeakHandler<VDriveDialView> refreshHandler;

    public VDriveDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHandler = new DriveDialHandler(this, this);
        initViews(context);
    }

    private void initViews(Context context){
        this.context = context;
        // The views looked up after this branch exist in both layouts; the three set here stay
        // null with the other layout.
        if (SdkConfig.productType == ProductType.Custom_roadeyes) {
            inflate(this.context, R.layout.drive_dial_roadeyes, this);
            this.locationText = findViewById(R.id.driveLocationText);
            this.addressText = findViewById(R.id.driveAddressText);
            this.minuteText = findViewById(R.id.timeMinuteText);
        } else {
            inflate(this.context, R.layout.drive_dial, this);
        }
        this.dialImage = findViewById(R.id.dial);
        this.speedLevelImage = findViewById(R.id.pointer);
        this.speedText = findViewById(R.id.currentSpeedText);
        this.timeText = findViewById(R.id.timeText);
        this.sizeText = findViewById(R.id.sizeText);
        updateSpeedText();
    }

    public void setDriveLocation(String trackName) {
        // Empty names and the layout without location views are ignored; a name that TrackPlace
        // does not mark as valid leaves the texts unchanged.
        if (StringUtils.isEmpty(trackName)|| locationText== null) {
            return;
        }
        TrackPlace snapshot = new TrackPlace(trackName);
        if (snapshot.valid) {
            locationText.setText(snapshot.name);
            addressText.setText(snapshot.address);
        }
    }

    public void setDriveTotalInfo(long totalTime, long totalSize){
        if (minuteText == null) {
            // Without a minute view, the whole duration goes into one text with totalTime scaled
            // by 1000, and the mileage gets a km or mile unit. Otherwise totalTime is passed
            // unscaled to splitDuration, and its two parts fill the time and minute views.
            timeText.setText(TimeUtils.formatDuration(totalTime * 1000));
            sizeText.setText(MapUtils.formatMileage(totalSize) + " "
                    + DeviceUtils.getUnitString(R.string.unit_km, R.string.unit_mile));
        } else {
            String[] strArr = TimeUtils.splitDuration(totalTime);
            timeText.setText(strArr[0]);
            minuteText.setText(strArr[1]);
            sizeText.setText(MapUtils.formatMileage(totalSize));
        }
    }

    public void setDriveSpeed(float readSpeed, boolean smooth){
        rawSpeed = (float) DeviceUtils.convertSpeed(readSpeed);
        // Capping at 260 also caps the dial rotation at 260 degrees; speedStep covers the gap in
        // ten steps, so from 40 to 90 it is 5.
        targetSpeed = Math.min(rawSpeed, 260f);
        speedStep = (targetSpeed - displaySpeed)/10;
        if (smooth){
            startAnimation();
        }
        else {
            displaySpeed = targetSpeed;
            updateSpeedText();
        }
        // speedMode starts at 0, so the icon is first set once the configured unit differs from 0;
        // if the unit is neither metric nor imperial, the icon stays as it is.
        if (speedMode != SdkConfig.getSpeedUnit()){
            speedMode = SdkConfig.getSpeedUnit();
            updateSpeedIcon();
        }
    }

    private void updateSpeedIcon(){
        if (SdkConfig.isMetric()) {
            speedLevelImage.setImageResource(R.drawable.speed_metric);
        } else if (SdkConfig.isImperial()) {
            speedLevelImage.setImageResource(R.drawable.speed_imperial);
        }
    }

    private void startAnimation(){
        if (!animating){
            animating = true;
            VThreadPool.submit(new DriveDialThread(this, "view_drive"));
        }
    }

    final void updateSpeedText(){
        if(dialImage!=null){
            // The dial's rotation in degrees equals the displayed speed. During animation the text
            // follows displaySpeed; once settled it shows the uncapped rawSpeed, so a speed of 300
            // turns the dial to 260 but reads 300.
            dialImage.setRotation(displaySpeed);
            float speed = rawSpeed;
            if (displaySpeed != targetSpeed) {//正在动画
                speed = displaySpeed;
            }
            // formatSpeed receives the speed times 1000, truncated to int.
            speedText.setText(MapUtils.formatSpeed((int) (speed * 1000), true));
        }
    }
}
