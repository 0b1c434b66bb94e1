/*
 * Circular gauge that draws, over its children, a filled disc, a wave-topped water region rising
 * with a percentage, a title, a caller-supplied text and a border. setPercent switches status to
 * RUNNING and messages WaveBallHandler. While RUNNING, each dispatchDraw takes radius from the
 * width, rebuilds wavePath and sends the handler another message. setFlowDataStr must come before
 * the first RUNNING draw, as that text is measured and drawn without a null check.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.handler.WeakHandler;

public class WaveBallView extends FrameLayout
{
	private String titleText;
	
	private float smallTextSize;
	/**
	 * 文本颜色
	 **/
	private int textColor = -1;
	/**
	 * 填充颜色
	 **/
	private int fillColor;
	/**
	 * 文本大小
	 **/
	private float flowTextSize = 250f;
	/**
	 * 边线宽度
	 **/
	private int strokeWidth;
	private int waveCount = 15;
	/**
	 * 水位增长
	 **/
	private int waveLevel = 0;
	/**
	 * 百分比
	 **/
	private double percent;
	/**
	 * 圆半径
	 **/
	private int radius;
	/**
	 * 画笔
	 **/
	private Paint paint = new Paint();
	private Paint wavePaint;
	/**
	 * 动画状态
	 **/
	private AnimState status = AnimState.NONE;
	private int titleColor;
	Path clipPath = new Path();
	private Path wavePath = new Path();
	private String flowData;
	/**
	 * Peak vertical offset of the wave surface, in pixels.
	 */
	private double waveAmplitude = 5d;
	private WeakHandler<WaveBallView> handler = new WaveBallHandler(this, this);
	/**
	 * Phase added inside the wave's sine; nothing in this class changes it.
	 */
	float wavePhase = 0;
	
	public WaveBallView(Context context)
	{
		super(context);
		initResources();
	}
	
	public WaveBallView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initResources();
	}
	
	public WaveBallView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initResources();
	}
	
	public void setFlowDataStr(String flowPlayTime){
		this.flowData = flowPlayTime;
	}
	/**
	 * 初始化资源与画笔
	 **/
	private void initResources()
	{
		titleText = getContext().getString(R.string.data_remaining_title);
		titleColor = getContext().getResources().getColor(R.color.text_on_dark);
		textColor = getContext().getResources().getColor(R.color.text_on_dark);
		fillColor =  getContext().getResources().getColor(R.color.wave_ball_fill);
		smallTextSize = getContext().getResources().getDimension(R.dimen.wave_ball_small_text_size);
		flowTextSize = getContext().getResources().getDimension(R.dimen.wave_ball_flow_text_size);
		strokeWidth = 1;
		wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wavePaint.setDither(true);
		wavePaint.setColor(getContext().getResources().getColor(R.color.wave_ball_wave));
		wavePaint.setStyle(Paint.Style.FILL);
	}
	
	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}
	public void setTextSize(int textSize)
	{
		this.flowTextSize = textSize;
	}
	
	public void setPercent(double percent)
	{
		//动画状态
		status = AnimState.RUNNING;
		// Takes a fraction: 0.37 is stored as 37.0 and drawn as 37 after the int cast.
		this.percent = percent * 100;
		if (status == AnimState.RUNNING)
		{
			handler.sendEmptyMessage(10);
		}
	}
	
	public void setStatus(AnimState status)
	{
		this.status = status;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		canvas.save();
		/**
		 * 绘制流量动画、文字
		 */
		int width = getWidth();
		int height = getHeight();
		// Must be set here before updateWavePath, which reads the field.
		radius = width / 2;
		if (status == AnimState.RUNNING)
		{
			paint.setColor(fillColor);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			// The fill sits two stroke widths inside the edge and the border one: width 200 gives
			// radii 98 and 99.
			canvas.drawCircle(width / 2, height / 2, (width / 2) - strokeWidth - strokeWidth, paint);
			/**
			 * 百分比换算绘制
			 */
			updateWavePath((int)percent);
			canvas.drawPath(wavePath, wavePaint);
			/**
			 * 绘制已用流量title
			 */
			paint.setColor(textColor);
			paint.setTextSize(smallTextSize);
			paint.setStyle(Paint.Style.FILL);
			float titetextWidth = paint.measureText(titleText);
			// The title baseline sits at two fifths of the height, lifted by half the flow text
			// size: height 300 and size 60 give 90.
			canvas.drawText(titleText, (getWidth() - titetextWidth) / 2, (getHeight() * 2/5 - flowTextSize/2), paint);
			/**
			 * 绘制流量文字
			 */
			paint.setColor(textColor);
			paint.setTextSize(flowTextSize);
			paint.setStyle(Paint.Style.FILL);
			float textWidth = paint.measureText(flowData);
			// The flow text baseline is half its size below the center: the same numbers give 180.
			canvas.drawText(flowData, (getWidth() - textWidth) / 2, (getHeight() / 2 + flowTextSize/2), paint);
			/**
			 * 绘制边框
			 */
			paint.setColor(textColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setAntiAlias(true);
			canvas.drawCircle(width / 2, height / 2, (width / 2) - strokeWidth, paint);
			handler.sendEmptyMessage(10);
		}
		canvas.restore();
	}
	
	private void updateWavePath(int percent)
	{
    	float y = 0;//当前水位高度
    	float x = 0;//百分比对应的角度
    	float w = 0; //求出圆与当前水位围成的扇形所对应的弦长的一半
    	float startAngle = 0;
    	float intervalAngle = 0;
    	
    	wavePath.reset();
    	// Water height y is percent of the diameter. At or above half, x is the angle of the water
    	// line above the center and the arc runs clockwise from -x through the bottom for 180+2x
    	// degrees; below half, x is measured from the bottom, giving a 2x arc from 90-x. At 100
    	// the chord shrinks to 0 and the arc is a full circle.
    	if(percent >= 50){  //过50百分比弧度是大于半圆的
    		y =  radius*2*(percent*1.0f/100)  ;
    		x = (float)(Math.asin((y - radius)*1.0f/radius) * 180 / Math.PI);
    		//余弦的斜边，求出与半弦距离
    		w = (float)(radius * Math.cos(x * Math.PI / 180));
    		//扇形角度
    		intervalAngle = 180 + 2*x;
    		//当前点对应的角度
    		startAngle = -x;
    	}else{  //过50百分比弧度是小于半圆的
    		// With radius 100 and 25%: y is 50, x is 60, the half-chord about 86.6, and the arc
    		// runs from 30 over 120 degrees.
    		y = radius*2*(percent*1.0f/100)  ;
    		x = (float)(Math.acos((radius - y)*1.0f/radius) * 180 / Math.PI);
    		//正弦的斜边，求出与半弦距离
    		w = (float)(radius * Math.sin(x * Math.PI / 180));
    		//扇形所占角度
    		intervalAngle = 2 * x;
    		startAngle = 90 - x;
    	}
    	
    	//弦起点的横坐标
    	int controlHeight = strokeWidth + (int)(radius - w);
    	 
    	for (int i = 0; i < 2*w; i++) 
    	{
    		float currX = i  + controlHeight;
    		float currY = (float) (waveAmplitude * Math.sin((i * 1.5f + wavePhase) / radius * Math.PI)) + (radius*2 -  y) + strokeWidth;
    		// 初始绘制起始位置
    		if (i == 0) 
    		{
    			wavePath.moveTo(currX, currY);
    		} 
    		else 
    		{
    			wavePath.quadTo(currX, currY, currX + 1, currY);
    		}
    	}
    	RectF rectF = new RectF(strokeWidth, strokeWidth, radius*2 + strokeWidth, radius*2 + strokeWidth);
    	// arcTo adds a line from the last wave point to the arc start, the arc bounds the water
    	// below, and close joins back to the first wave point.
    	wavePath.arcTo(rectF, startAngle, intervalAngle);
    	wavePath.close();
    }
	
}
