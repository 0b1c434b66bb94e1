/*
 * Draws a ring chart with two consecutive arcs that start at 12 o'clock and sweep progress and
 * secondProgress degrees, plus three outline circles. For each non-zero arc it adds a marker dot,
 * a leader line and a label with that arc's share of 360 as a percentage. setProgress stores both
 * sweeps and posts a redraw, and onDraw reads the current size and passes control to drawCircles.
 * The single Paint is never reset, so each section sets the colour, style and widths it relies on
 * before drawing.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;

/**
 *  圆形图view 显示应用信息的使用情况
 * 
 */
public class CircleChartView extends View {
	private final static String logTag = "CircleChartView";
	private Context context;
	private int canvasWidth,canvasHeight;
	private Paint paint;
	private Resources resources;

	/**
	 * Unlike the other sizes, this one is not converted in init2, so it stays in raw pixels.
	 */
	private int outerStrokeWidth = 2;
	private int outerRingColor = Color.parseColor("#f0d3ca");
	private int ringWidth = 22;
	private int innerPadding = 10;
	private int innerRadius = 32;

	private int primaryColor = Color.parseColor("#66ffffff");
	private int secondaryColor = Color.parseColor("#4cffffff");

	private int progress = 0;
	private int secondProgress = 0;

	private int dotRadius = 4;//小圆点的半径
	private int dotStrokeWidth = 2;//小圆点画笔宽度
	private int lineLength = 80;//带文字说明的直线的长度


	public CircleChartView(Context context) {
		super(context);
		this.context = context;
		init2();
	}

	public CircleChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init2();
	}

	public CircleChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init2();
	}

	/**
	 * Stores the value without requesting a redraw; setProgress does both.
	 */
	public void setSecondProgress(int secondProgress) {
		this.secondProgress = secondProgress;
	}

	private void init2() {
		Logger.log(logTag," init():");
		resources = context.getResources();
		paint = new Paint();

		outerRingColor = resources.getColor(R.color.circleChartView_outerRing);
		primaryColor = resources.getColor(R.color.circleChartView_primary);
		secondaryColor = resources.getColor(R.color.circleChartView_secondary);
		// Sizes are dp values until here and pixels afterwards, so this conversion must run once
		// per instance.
		ringWidth = dpToPx(context,ringWidth);
		innerPadding = dpToPx(context,innerPadding);
		dotRadius = dpToPx(context,dotRadius);
		dotStrokeWidth = dpToPx(context,dotStrokeWidth);
		lineLength = dpToPx(context, lineLength);
		innerRadius = dpToPx(context,innerRadius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvasWidth = getWidth();
		canvasHeight = getHeight();

		drawCircles(canvas);
	}

	public int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5, which becomes 28.
		return (int)(dp*density+0.5f);
	}

	private String formatPercent(double value){
		String num2;
		if(value == 0){
			num2 = "(0)";
		}else{
			// Pads the decimal string with zeros and cuts it two digits after the point. Example:
			// 0.25 gives "25.0" + "00" = "25.000", the point is at index 2, and substring(0,5)
			// plus "%" gives "25.00%". Zero is shown as "(0)".
			String temp = String.valueOf(value*100)+"00";
			int index = temp.indexOf(".");
			num2 = temp.substring(0,index+3)+"%";
		}
		return num2;
	}

	public void setProgress(int progress,int secondProgress){
		this.progress = progress;
		this.secondProgress = secondProgress;
		postInvalidate();
	}

	private void drawCircles(Canvas canvas){
		Logger.log(logTag,"drawCicles:");
		//画外面的空心圆
		paint.setAntiAlias(true);//抗锯齿
		paint.setColor(outerRingColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(outerStrokeWidth);
		Logger.log(logTag, "outCirStroke:" + outerStrokeWidth);
		Logger.log(logTag,"canvasHeight / 2 - outCirStroke:"+(canvasHeight/2-outerStrokeWidth));
		// The outer circle's radius comes from the height only, less the stroke width, so it fits
		// vertically.
		canvas.drawCircle(canvasWidth / 2, canvasHeight / 2, canvasHeight/2-outerStrokeWidth, paint);

		//画内部的空心圆
		paint.setAntiAlias(true);//抗锯齿
		paint.setColor(outerRingColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(outerStrokeWidth);
		canvas.drawCircle(canvasWidth / 2, canvasHeight / 2, innerRadius+ringWidth, paint);

		//画最里面的空心圆
		paint.setAntiAlias(true);//抗锯齿
		paint.setColor(outerRingColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(outerStrokeWidth);
		Logger.log(logTag,"inCriRadius:"+innerRadius);
		canvas.drawCircle(canvasWidth / 2, canvasHeight / 2, innerRadius, paint);

		// The oval's radius is innerRadius + ringWidth/2, the middle of the band between the
		// innermost and middle circles. The arc stroke of ringWidth - outerStrokeWidth leaves room
		// for the outline strokes.
		int left = canvasWidth / 2 - innerRadius - ringWidth/2;
		int top = canvasHeight / 2 - innerRadius - ringWidth/2;
		int right = canvasWidth / 2 + innerRadius + ringWidth/2;
		int bottom =  canvasHeight / 2 + innerRadius + ringWidth/2;
		RectF oval = new RectF(left,top,right,bottom);

		//画两个圆弧,分别代表other和app
		paint.setStyle(Paint.Style.STROKE);//空心
		paint.setStrokeWidth(ringWidth-outerStrokeWidth);//圆形轮廓画笔宽度
		paint.setColor(primaryColor);
		// -90 is 12 o'clock, and the second arc starts where the first ends, at progress - 90.
		canvas.drawArc(oval, -90, progress, false, paint);
		paint.setColor(secondaryColor);
		canvas.drawArc(oval, progress - 90, secondProgress, false, paint);

		//画小的圆点
		int cx,cy;
		// Zero progress draws no marker or label; otherwise the marker sits at the end of the first arc.
		if(progress !=0){
			// All three branches give the same point, centre plus r times (sin p, -cos p), with
			// the angle clockwise from the top, because sin(180-p) = sin p and cos(180-p) = -cos
			// p. Example: progress 90 gives x = centre + r and y = centre.
			if(progress>0 && progress<=90){
				// Both offsets scale by the arc radius, innerRadius + ringWidth/2, from the view
				// centre.
				cx = (int) (canvasWidth/2 + (innerRadius + ringWidth/2)*Math.sin(Math.toRadians(progress)));
				cy = (int) (canvasHeight/2 - (innerRadius + ringWidth/2)*Math.cos(Math.toRadians(progress)));

			}else if(progress>90 && progress<=180){
				cx = (int) (canvasWidth/2 + (innerRadius + ringWidth/2)*Math.sin(Math.toRadians(180-progress)));
				cy = (int) (canvasHeight/2 + (innerRadius + ringWidth/2)*Math.cos(Math.toRadians(180-progress)));
			}else{
				cx = (int) (canvasWidth/2 + (innerRadius + ringWidth/2)*Math.sin(Math.toRadians(progress)));
				cy = (int) (canvasHeight/2 - (innerRadius + ringWidth/2)*Math.cos(Math.toRadians(progress)));
			}
			//画小圆圈
			paint.setColor(resources.getColor(R.color.radarChartView_line));
			paint.setStyle(Paint.Style.STROKE);//空心
			paint.setStrokeWidth(dotStrokeWidth);//圆形轮廓画笔宽度
			canvas.drawCircle(cx,cy,dotRadius,paint);

			//画直线
			paint.setStyle(Paint.Style.STROKE);//空心
			paint.setStrokeWidth(2);//圆形轮廓画笔宽度
			//画带图例的直线
			canvas.drawLine(cx+dotRadius,cy,cx+lineLength,cy,paint);

			//画直线上方的文字
			String label = resources.getString(R.string.other) + formatPercent(progress/360.0);
			paint.setTextSize(dpToPx(this.context,10));
			paint.setColor(resources.getColor(R.color.radarChartView_line));
			paint.setStyle(Paint.Style.FILL);//只填充，不描边
			Rect rect = new Rect();
			paint.getTextBounds(label, 0, label.length(), rect);//确定文本的范围
			//绘制文本
			canvas.drawText(label,cx+dotRadius+dotStrokeWidth,cy-rect.height(),paint);

		}

		//画app的提示,文字，点，直线
		if(secondProgress!=0){

			int cx2, cy2;
			// test is the end angle of the second arc. Example: progress 90 and secondProgress 180
			// give 270, which falls in the third branch: sin 90 = 1, so x = centre - r and y =
			// centre. Sums outside (0, 360] place the marker at (0,0).
			int test = progress+secondProgress;
			if(test>0&&test<=90){
				cx2 = (int) (canvasWidth/2 + (innerRadius + ringWidth/2)*Math.sin(Math.toRadians(test)));
				cy2 = (int) (canvasHeight/2 - (innerRadius + ringWidth/2)*Math.cos(Math.toRadians(test)));
			}
			else if(test>90&&test<=180){
				cx2 = (int) (canvasWidth/2 + (innerRadius + ringWidth/2)*Math.sin(Math.toRadians(180-test)));
				cy2 = (int) (canvasHeight/2 + (innerRadius + ringWidth/2)*Math.cos(Math.toRadians(180-test)));
			}
			else if(180<test&&test<=270){
				cx2 = (int) (canvasWidth/2 - (innerRadius + ringWidth/2)*Math.sin(Math.toRadians(test-180)));
				cy2 = (int) (canvasHeight/2 + (innerRadius + ringWidth/2)*Math.cos(Math.toRadians(test-180)));
			}
			else if(270<test&&test<=360){
				cx2 = (int) (canvasWidth/2 - (innerRadius + ringWidth/2)*Math.sin(Math.toRadians(360-test)));
				cy2 = (int) (canvasHeight/2 - (innerRadius + ringWidth/2)*Math.cos(Math.toRadians(360-test)));
			}else{
				cx2 = 0;
				cy2 = 0;
			}
			//画小圆圈
			paint.setColor(resources.getColor(R.color.radarChartView_line));
			paint.setStyle(Paint.Style.STROKE);//空心
			paint.setStrokeWidth(dotStrokeWidth);//圆形轮廓画笔宽度
			canvas.drawCircle(cx2,cy2,dotRadius,paint);

			paint.setColor(resources.getColor(R.color.radarChartView_line));
			// An end angle in the right half draws the line and text rightwards. Otherwise the
			// line extends leftwards from the dot, and the text starts at the line's far end.
			if(test>0&&test<=180){//右半边
				//画直线
				paint.setStyle(Paint.Style.STROKE);//空心
				paint.setStrokeWidth(2);//圆形轮廓画笔宽度
				//在右边画带解释的直线
				canvas.drawLine(cx2+dotRadius+dotStrokeWidth, cy2, cx2 + lineLength, cy2, paint);

				//画说明文字
				paint.setTextSize(dpToPx(this.context,10));
				paint.setStyle(Paint.Style.FILL);
				// The percentage here comes from secondProgress alone, not from the cumulative
				// angle used for placement.
				String label = resources.getString(R.string.app) + formatPercent(secondProgress / 360.0);
				Rect rect = new Rect();
				paint.getTextBounds(label, 0, label.length(), rect);//确定文本的范围
				canvas.drawText(label, cx2 + dotRadius, cy2 - rect.height(), paint);
			}else{//左半边
				paint.setStyle(Paint.Style.STROKE);//空心
				paint.setStrokeWidth(2);//圆形轮廓画笔宽度
				//在左边画带解释的直线
				canvas.drawLine(cx2-lineLength-dotRadius-dotStrokeWidth, cy2, cx2 - dotRadius, cy2, paint);

				//画说明文字
				paint.setTextSize(dpToPx(this.context,10));
				paint.setStyle(Paint.Style.FILL);
				String label = resources.getString(R.string.app) + formatPercent(secondProgress / 360.0);
				Rect rect = new Rect();
				paint.getTextBounds(label, 0, label.length(), rect);//确定文本的范围
				canvas.drawText(label,cx2-lineLength-dotRadius-dotStrokeWidth,cy2-rect.height(),paint);
			}
		}
	}
}
