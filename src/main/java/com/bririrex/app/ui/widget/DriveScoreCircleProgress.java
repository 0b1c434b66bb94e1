/*
 * A score dial with a 240 degree sweep that starts 150 degrees clockwise from 3 o'clock, with a
 * score of 0 to 100 mapped onto that sweep. Attributes are read in the constructor and the paints
 * are built once. onSizeChanged derives the center, radii, arc rectangle and gradient. onDraw
 * layers the gradient arc, ticks, three rings, score text, title and needle, in that order.
 * setScore rebuilds the gradient before redrawing, because the gradient's end stop depends on the
 * score.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.DisplayUtil;

/**
 * 仪表盘控件
 */
public class DriveScoreCircleProgress extends View {

	private boolean dirty = false;
	private float outerRadius;
	private float middleRadius;
	private float innerRadius;
	private float centerX, centerY;
	private float score;// 当前显示的分数
	private float scoreSize;// 分数大小
	private float scoreOffset;
	private float titleOffset;
	/**
	 * Degrees of arc for a score of 100.
	 */
	private float sweepAngle;
	/**
	 * Start of the sweep: 150 plus 240 ends at 390, which is 30 degrees, leaving a 120 degree gap
	 * centered at the bottom.
	 */
	private float rotateAngle;
	private float titleOffsetDefault;
	private float scoreOffsetDefault;

	// 可配置属性
	private int ringColor;
	private int tickColorAttr;
	private int innerRingColorAttr;
	private int scoreColorAttr;
	private int titleColorAttr;
	private String title; // 标题
	private float titleSize;
	private float defaultScore;
	private float scoreTextSize;
	private float titleTextSize;

	// 默认色
	private int backgroundColor = Color.rgb(221, 225, 234); // 灰色
	private int tickColor = Color.rgb(22, 228, 156); // 绿色
	private int innerRingColor = Color.rgb(22, 228, 156); // 绿色
	private int scoreColor = Color.GREEN;
	private int titleColor = Color.BLACK;

	// 绘制资源
	private TextPaint titlePaint;// 标题画笔
	private Paint scorePaint;// 分数画笔
	private Paint outerRingPaint;// 外环画笔
	private Paint tickPaint;// 刻度画笔
	private Paint innerRingPaint;// 内环画笔
	private Paint shadowPaint;
	private Paint pointerPaint;

	// 绘制区域
	private RectF bounds = new RectF();// 全部区域
	private RectF arcBounds = new RectF();// padding区域

	// 文字区域
	private Rect textBounds = new Rect();

	public DriveScoreCircleProgress(Context context) {
		this(context, null);
	}

	public DriveScoreCircleProgress(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circleProgressStyle);
	}

	/**
	 * The dp defaults are converted to pixels before readAttributes, which uses them as fallbacks.
	 */
	public DriveScoreCircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		titleSize = DisplayUtil.dip2px(getContext(), 9.0F);
		defaultScore = 30;
		scoreSize = DisplayUtil.dip2px(getContext(), 32.0F);
		// 默认标题和分数的高度
		titleOffsetDefault = DisplayUtil.dip2px(getContext(), 25.0F);
		scoreOffsetDefault = DisplayUtil.dip2px(getContext(), 50.0F);

		bounds = new RectF();

		sweepAngle = 240;
		rotateAngle = 150;

		// Values come from the XML attributes, then the style attribute, then the default style
		// resource.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DriveScoreCircleProgress, defStyle,
				R.style.Widget_DeviceDefault_Light_CircleProgress);

		readAttributes(a);

		a.recycle();

		initPaints();
	}

	/**
	 * Each attribute falls back to a built-in default, e.g. a score of 30 and the title shown when
	 * none is set.
	 */
	private void readAttributes(TypedArray a) {
		title = a.getString(R.styleable.DriveScoreCircleProgress_dsc_title);
		if (title == null) {
			title = "驾驶得分";
		}
		// 文字大小
		titleTextSize = a.getDimension(R.styleable.DriveScoreCircleProgress_dsc_titleTextSize, titleSize);

		scoreTextSize = a.getDimension(R.styleable.DriveScoreCircleProgress_dsc_scoreTextSize, scoreSize);
		// 文字颜色
		titleColorAttr = a.getColor(R.styleable.DriveScoreCircleProgress_dsc_titleColor, titleColor);
		// 最外层环形颜色
		ringColor = a.getColor(R.styleable.DriveScoreCircleProgress_dsc_ringColor, backgroundColor);

		tickColorAttr = a.getColor(R.styleable.DriveScoreCircleProgress_dsc_tickColor, tickColor);
		innerRingColorAttr = a.getColor(R.styleable.DriveScoreCircleProgress_dsc_innerRingColor, innerRingColor);
		scoreColorAttr = a.getColor(R.styleable.DriveScoreCircleProgress_dsc_scoreColor, scoreColor);
		score = a.getFloat(R.styleable.DriveScoreCircleProgress_dsc_score, defaultScore);

		titleOffset = a.getDimension(R.styleable.DriveScoreCircleProgress_dsc_titleOffset, titleOffsetDefault);
		scoreOffset = a.getDimension(R.styleable.DriveScoreCircleProgress_dsc_scoreOffset, scoreOffsetDefault);
	}

	/**
	 * Must run after readAttributes, because every color and text size here comes from the values
	 * it read.
	 */
	private void initPaints() {

		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(titleColorAttr);
		titlePaint.setTextSize(titleTextSize);// 设置文字大小
		titlePaint.setTextAlign(Paint.Align.CENTER);

		scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scorePaint.setColor(scoreColorAttr);
		scorePaint.setTextSize(scoreTextSize);
		scorePaint.setTextAlign(Paint.Align.CENTER);

		outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outerRingPaint.setColor(ringColor);
		outerRingPaint.setStyle(Paint.Style.STROKE);
		outerRingPaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 0.3f));

		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setColor(tickColorAttr);
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 1.3f));

		innerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerRingPaint.setColor(innerRingColorAttr);
		innerRingPaint.setStyle(Paint.Style.STROKE);
		innerRingPaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 0.7f));

		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setColor(Color.BLACK);
		shadowPaint.setStyle(Paint.Style.STROKE);
		shadowPaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 8.0F));

		pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointerPaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 2.0F));
		pointerPaint.setStyle(Paint.Style.STROKE);
		pointerPaint.setColor(getResources().getColor(R.color.custom_red));
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	/**
	 * bounds takes the spec sizes; onSizeChanged reads the center from bounds, which works because
	 * measuring precedes the size change.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		bounds.set(0, 0, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The gradient arc is drawn first, on a canvas rotated to rotateAngle, so it starts at the
		// dial's start; e.g. a score of 30 sweeps 240 * 0.3 = 72 degrees. restore keeps later
		// drawing unrotated.
		canvas.save();

		// 画渲染的弧度
		canvas.rotate(rotateAngle, centerX, centerY);
		canvas.drawArc(arcBounds, 0, sweepAngle * (score / 100), false, shadowPaint);
		canvas.restore();

		// 画刻度
		drawTicks(canvas, middleRadius);

		// 画环
		canvas.drawCircle(centerX, centerY, outerRadius, outerRingPaint);
		canvas.drawCircle(centerX, centerY, middleRadius, tickPaint);
		canvas.drawCircle(centerX, centerY, innerRadius, innerRingPaint);

		// 画分数
		canvas.drawText(String.valueOf((int) score), centerX, getHeight() - scoreOffset, scorePaint);
		// 画文字
		canvas.drawText(title, centerX, getHeight() - titleOffset, titlePaint);

		// 画指针
		drawNeedle(canvas, innerRadius);

	}

	/**
	 * outerRadius subtracts the stroke width so the outer ring fits inside the smaller side. The
	 * middle ring (the tick circle) sits 3dp inside it and the inner ring 15dp inside it.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float min = Math.min(getWidth(), getHeight());
		outerRadius = (min - outerRingPaint.getStrokeWidth()) / 2;

		centerX = bounds.width() / 2;

		centerY = bounds.height() / 2;

		middleRadius = outerRadius - DisplayUtil.dip2px(getContext(), 3.0F);
		innerRadius = outerRadius - DisplayUtil.dip2px(getContext(), 15.0F);

		// arcBounds is inset by half the 8dp shadow stroke, so the thick arc lies just inside the
		// middle ring.
		int padding = (int) (shadowPaint.getStrokeWidth() / 2);
		arcBounds.set(centerX - middleRadius + padding, centerY - middleRadius + padding, centerX + middleRadius
				- padding, centerY + middleRadius - padding);

		// The gradient is centered on the view, so it is rebuilt whenever the size changes.
		updateShader();
	}

	/**
	 * 刻度集合
	 */
	private void drawTicks(Canvas canvas, float ticksRadius) {
		// Twelve positions 30 degrees apart, starting at 12 o'clock; each tick runs 6dp inward
		// from ticksRadius.
		canvas.save();
		float x = getWidth() / 2;
		float y = getHeight() / 2 - ticksRadius;
		int trickHeight = (int) (DisplayUtil.dip2px(getContext(), 6.0F) + y);
		for (int i = 0; i < 12; i++) {
			// 底部三个位置不画刻度
			if (i == 5 || i == 6 || i == 7) {
				// Positions 5 to 7 (150 to 210 degrees from the top) sit in the bottom gap; the
				// canvas still rotates so the remaining ticks keep their spacing.
				canvas.rotate(30, getWidth() / 2, getHeight() / 2);
				continue;
			}
			canvas.drawLine(x, y, x, trickHeight, tickPaint);
			canvas.rotate(30, getWidth() / 2, getHeight() / 2);
		}
		canvas.restore();
	}

	/**
	 * The needle is drawn at 12 o'clock, from the top edge down to pointerRadius above the center,
	 * and then rotated into place.
	 */
	private void drawNeedle(Canvas canvas, float pointerRadius) {
		canvas.save();
		float x = getWidth() / 2;
		float y = getHeight() / 2 - pointerRadius;

		// Adding 90 turns the 12 o'clock line onto the arc's frame: a score of 0 rotates it 240
		// degrees to 150, matching the arc start, and a score of 100 rotates it 480 degrees to 30,
		// matching the arc end.
		canvas.rotate(score / 100 * sweepAngle + rotateAngle + 90, getWidth() / 2, getHeight() / 2);
		canvas.drawLine(x, 0, x, y, pointerPaint);
		canvas.restore();
	}

	/**
	 * Transparent at 0 degrees, fully opaque at the arc's end fraction. Because the arc is drawn
	 * on the rotated canvas, the fade runs from the arc start to its tip.
	 */
	private void updateShader() {
		int startColor = Color.argb(0, 166, 251, 209);
		int endColor = Color.rgb(166, 251, 209);
		int[] colors = { startColor, endColor, endColor };
		// E.g. a score of 30 puts the middle stop at 72 / 360 = 0.2.
		float[] stops = { 0, (sweepAngle * (score / 100)) / 360, 1f };

		SweepGradient sweepGradient = new SweepGradient(centerX, centerY, colors, stops);
		shadowPaint.setShader(sweepGradient);
	}

	public float getScore() {
		return score;
	}

	/**
	 * The score is not clamped; e.g. 120 sweeps 288 degrees, past the 240 degree dial.
	 */
	public void setScore(float score) {

		this.score = score;
		updateShader();
		invalidate();
	}

}
