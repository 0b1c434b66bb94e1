/*
 * A gauge built from the layout_dial layout: a needle ImageView, a unit background image and a
 * speed TextView. setSpeed converts the raw speed with DeviceUtils.convertSpeed. It uses that
 * value in degrees as the needle's target angle, capped at 260, with a per-frame step of one
 * fortieth of the gap. It then submits a SpeedDialWaitTask to VThreadPool, but only while no
 * animation is running. refreshView applies currentAngle to the needle and the label. The unit
 * image is swapped between km/h and mph from SdkConfig.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.VThreadPool;

/*** 
 * 仪表刻度盘.
 */
public class VSpeedDialView extends LinearLayout {
	private Context context;
	private ImageView needleView;
    private ImageView levelImage;
	private TextView speedText;

	private float targetSpeed = 0;
    float speedStep = 0;
    float targetAngle = 0;
    float currentAngle = 0;
	boolean animating = false;
	public WeakHandler<VSpeedDialView> updateCallback = new SpeedDialHandler(this, this);
	/**
	 * Set only in init, so after the unit setting changes, every later setSpeed reloads the unit
	 * image.
	 */
	private int cachedMode = 0;

	public VSpeedDialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
        inflate(this.context, R.layout.layout_dial, this);

        needleView = (ImageView) findViewById(R.id.view_needle);
        levelImage = (ImageView)findViewById(R.id.speed_level);
		speedText = (TextView) findViewById(R.id.view_speed);
		
		refreshView();
		// cachedMode starts at 0, so init loads the unit image only when SdkConfig.getSpeedUnit
		// returns a non-zero value.
		if(cachedMode != SdkConfig.getSpeedUnit()){
			this.cachedMode = SdkConfig.getSpeedUnit();
			updateLevelImage();
		}
	}
	

	/**
	 * 设置速度参数
	 * 
	 * @param speed float 仪表速度值
	 */
    public void setSpeed(float speed) {
    	targetSpeed = (float) DeviceUtils.convertSpeed(speed);
    	
        // The needle angle in degrees equals the converted speed. A converted speed of 300 stops
        // the needle at 260, while the label still shows 300 once the needle has arrived.
        targetAngle = Math.min(targetSpeed, 260);
        
        speedStep = (targetAngle-currentAngle)/40;
        
        startAnimation();
        
        //刷新单位背景
        if (cachedMode != SdkConfig.getSpeedUnit()) {
			updateLevelImage();
		}
    }

	private void startAnimation(){
        if (!animating){
            animating = true;

            // 提交绘制任务
            VThreadPool.submit(new SpeedDialWaitTask(this, "view_speed"));
        }
    }
    
    /**
     * needleView is null only before init has inflated the layout, so this call does nothing until
     * then.
     */
    final void refreshView() {
        if (needleView != null) {
            	needleView.setRotation(currentAngle);
            	
            	// 未到位,显示逐渐变化的速度值
            	float showSpeed = targetSpeed;
            	// While the needle is moving, the label shows the needle's angle, which equals the
            	// speed on the way there.
            	if (currentAngle != targetAngle) {
            		showSpeed = currentAngle;
				}
	        	// The value is scaled by 1000 and truncated to an int before formatting.
	        	String speed = MapUtils.formatSpeed((int) (showSpeed*1000), true);
	        	speedText.setText(speed);
	        	
        }
    }

	/**
	 * 根据模式变化仪表图片
	 */
	private void updateLevelImage() {
		if (SdkConfig.isMetric()) {
			levelImage.setImageResource(R.drawable.speed_kmh);
		} else if (SdkConfig.isImperial()) {
			levelImage.setImageResource(R.drawable.speed_mph);
		}
	}
}
