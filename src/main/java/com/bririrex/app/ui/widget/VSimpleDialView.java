/*
 * Draws a speedometer dial on a canvas: 91 tick marks, one every 3 degrees from 135 to 405, and a
 * thin triangular needle. A degree value d maps to the screen point (center.x - r·cos d, center.y
 * + r·sin d). So 135 is at the lower right, 270 at the top and 405 at the lower left. setSpeed
 * turns a speed into a target angle and a per-frame step of one fortieth of the gap. It then
 * submits a DialWaitTask to VThreadPool, but only while no animation is running. Ticks at or above
 * currentAngle use the active paint, and the needle points at currentAngle.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.VThreadPool;

/*** 
 * 仪表刻度盘.
 */
public class VSimpleDialView extends View {

	// 刻度盘刻度范围(从135度到405度)
	private final static int[] ANGLE_RANGE = new int[]{135, 405};

    // 画笔和中心、半径
    private Paint activePaint = new Paint();
    private Paint inactivePaint = new Paint();
    private int viewWidth;
    private int viewHeight;
    private Point center;
	private int radius;

	// 动画步进速度
    float speedStep;

	// 是否正在动画，目标数值，当前值
	boolean animating = false;
	/**
	 * 405 is the angle that setSpeed gives for a speed of 0, so the dial starts at rest.
	 */
	float targetAngle = ANGLE_RANGE[1];
	float currentAngle = targetAngle;

    // 动画结果回调
    public WeakHandler<VSimpleDialView> updateCallback = new SimpleDialHandler(this, this);

	public VSimpleDialView(Context context, AttributeSet attrs) {
		super(context, attrs);

        int active = context.getResources().getColor(R.color.dial_active);
        int inactive = context.getResources().getColor(R.color.dial_inactive);

        activePaint.setColor(active);
        activePaint.setStrokeWidth(2);
        activePaint.setAntiAlias(true);
        activePaint.setStyle(Paint.Style.FILL);

		inactivePaint.setColor(inactive);
		inactivePaint.setStrokeWidth(2);
		inactivePaint.setAntiAlias(true);
		inactivePaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The center and radius are recomputed only when the size changes. The radius is half the
		// shorter side, so the dial fits a view that is not square.
		if (viewWidth != getWidth() || viewHeight != getHeight()) {
			viewWidth = getWidth();
			viewHeight = getHeight();

			// 重置中心位置
			center = new Point(viewWidth / 2, viewHeight / 2);

			// 重置半径
			radius = Math.min(viewWidth, viewHeight) / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
        drawDial(canvas);
        super.onDraw(canvas);
	}

    private void drawDial(Canvas canvas) {
        // 画刻度
		for (int i = ANGLE_RANGE[0]; i <= ANGLE_RANGE[1]; i++) {
			// Only multiples of 3 get a tick. Each tick runs from the radius inward to 0.9 of the
			// radius.
			if (i % 3 == 0) {
				float rY = (float) Math.sin(Math.toRadians(i)) * radius;
				float rX = (float) Math.cos(Math.toRadians(i)) * radius;
				float bY = rY * 0.9f;
				float bX = rX * 0.9f;

                // Lower speeds give larger angles. At speed 0 (angle 405) only the last tick is
                // active, and at speed 270 (angle 135) every tick is.
                if (i >= currentAngle) {
					canvas.drawLine(center.x - rX, center.y + rY, center.x - bX, center.y + bY, activePaint);
				} else {
					canvas.drawLine(center.x - rX, center.y + rY, center.x - bX, center.y + bY, inactivePaint);
				}
			}
		}

        // 画指针
        float angle = -currentAngle + 90;
        float rY = (float) Math.sin(Math.toRadians(angle)) * radius * 0.89f;
        float rX = (float) Math.cos(Math.toRadians(angle)) * radius * 0.89f;

        float bY2 = (float) Math.sin(Math.toRadians(angle - 5)) * radius * 0.81f;
        float bX2 = (float) Math.cos(Math.toRadians(angle - 5)) * radius * 0.81f;

        float bY3 = (float) Math.sin(Math.toRadians(angle + 5)) * radius * 0.81f;
        float bX3 = (float) Math.cos(Math.toRadians(angle + 5)) * radius * 0.81f;

        // 角度已取余角,正弦用于横向、余弦用于纵向
        Path path = new Path();
        path.moveTo(center.x - rY, center.y + rX);
        path.lineTo(center.x - bY2, center.y + bX2);
        path.lineTo(center.x - bY3, center.y + bX3);
        path.close();
        canvas.drawPath(path, activePaint);
    }

	/**
	 * 设置速度
	 *
	 * @param speed 速度值
	 */
	public void setSpeed(float speed) {
        // Speed is capped at 270 and subtracted from 405, and the int cast drops the fraction. For
        // example, a speed of 60.7 gives 405 - 60.7 = 344.3, which becomes 344.
        float targetAngle = (int)(-Math.min(speed, ANGLE_RANGE[1]-ANGLE_RANGE[0])+ANGLE_RANGE[1]);
        if (this.targetAngle != targetAngle){
            this.targetAngle = targetAngle;

            // 动画步进速度,总共分40帧
            speedStep = (this.targetAngle-currentAngle)/40;

            // 计算当前角度，重绘
            startAnimation();
        }
	}

    private void startAnimation(){
        // While animating is true no second task is submitted; a new setSpeed during an animation
        // only changes targetAngle and speedStep.
        if (!animating){
            animating = true;

            // 提交绘制任务
            VThreadPool.submit(new DialWaitTask(this, "view_speed"));
        }
    }
}
