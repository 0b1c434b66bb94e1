/*
 * Shows a circular meter: a background ring, a progress arc that grows symmetrically from the
 * bottom, a number in the centre and a fixed caption below it. Sizes and colours come from XML
 * attributes in readAttributes, and then initPaints builds the four paints and the font heights;
 * both constructors call these two in that order. setMaxProgress starts a one-second animation
 * from 0 to the given value, whose frames feed the private setProgress. setText sets the centre
 * number independently of the arc.
 */
package com.bririrex.app.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bririrex.app.R;

/**
 *  卡的容量使用情况展示
 * 
 */
public class CircleCompletedView extends View implements ValueAnimator.AnimatorUpdateListener {

    private Context context;


    // 画笔类的声明
    private Paint backgroundPaint ,progressPaint,numberPaint,labelPaint;

    // 进度条背景的颜色
    private int backgroundColor;
    // 进度条的颜色
    private int progressColor;

    /**
     * Also copied into arcRadius, so the progress arc is drawn exactly over the background ring.
     */
    private float outerRadius ;

    private float strokeWidth;

    private float numberTextSize,labelTextSize;

    // 中间的进度百分比，先把中间的进度显示出来
    private int progress;

    // 我们总进度看作100%
    private int fullProgress = 100;

    // 每个View都有的中心坐标，X,Y
    private int centerX, centerY;

    //中间最大的圆
    private float arcRadius ;

    //圆弧所在的矩形
    private RectF arcBounds;


    //百分比的文字的宽度
    private float numberTextWidth;
    //百分比的文字高度
    private float numberTextHeight;

    //"space"的宽度
    private float labelTextWidth;
    //"space"的高度
    private int labelTextHeight;

    /**
     * Target of the animation, read against fullProgress of 100, so the arc is full only when the
     * animation reaches 100.
     */
    private int maxProgress;
    private int displayValue;

    /**
     * 启动动画
     */
    private void startAnimation() {
        // A zero or negative target starts nothing and leaves progress at its last value.
        if(maxProgress>0){
            //每次从0开始到最大
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, maxProgress);
            valueAnimator.addUpdateListener(this);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(1000);
            valueAnimator.start();
        }

    }
    /**
     * 初始化变量
     */
    private void initPaints() {

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        backgroundPaint.setColor(backgroundColor); // 设置颜色
        backgroundPaint.setStyle(Paint.Style.STROKE); // 设置画笔样式为描边
        backgroundPaint.setStrokeWidth(strokeWidth); // 设置画笔宽度

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        progressPaint.setColor(progressColor); // 设置颜色
        progressPaint.setStyle(Paint.Style.STROKE); // 设置画笔样式为描边
        progressPaint.setStrokeWidth(strokeWidth); // 设置画笔宽度

        numberPaint = new Paint();
        numberPaint.setAntiAlias(true);
        numberPaint.setStyle(Paint.Style.FILL); // 设置画笔样式为填充
        numberPaint.setARGB(255,219,219,219);
        numberPaint.setTextSize(numberTextSize);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL); // 设置画笔样式为填充
        labelPaint.setARGB(255,219,219,219);
        labelPaint.setTextSize(labelTextSize);

        Paint.FontMetrics fm = numberPaint.getFontMetrics();
        // The heights are taken from ascent to descent and rounded up. Only labelTextHeight is
        // used in drawing, as the gap between the number and the caption.
        numberTextHeight = (int)Math.ceil(fm.descent - fm.ascent);
        Paint.FontMetrics fm2 = labelPaint.getFontMetrics();
        labelTextHeight = (int)Math.ceil(fm2.descent - fm2.ascent);

        arcBounds = new RectF();
    }

    public CircleCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context,attrs);
        initPaints();
    }

    public CircleCompletedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context,attrs);
        initPaints();
    }

    //读取属性
    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by their position in the styleable, with indices 0 to 5. The
        // defaults, such as 80 for the radius, are in pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleCompletedView, 0, 0);
        outerRadius = typedArray.getDimension(0,80);
        strokeWidth = typedArray.getDimension(1,10);
        backgroundColor = typedArray.getColor(4, Color.WHITE);
        progressColor = typedArray.getColor(5,Color.WHITE);
        numberTextSize = typedArray.getDimension(2, 12);
        labelTextSize = typedArray.getDimension(3, 12);
        arcRadius = outerRadius;
        this.context=context;
        typedArray.recycle();

    }

    //负责画图
    @Override
    protected void onDraw(Canvas canvas) {

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        //先画最外层的圆环
        canvas.drawCircle(centerX, centerY, outerRadius, backgroundPaint);

        // At progress 0 no arc is drawn and only the ring and texts appear.
        if (progress > 0) {
            //画中间的进度条，
            arcBounds.left = centerX-arcRadius;
            arcBounds.top = centerY-arcRadius;
            arcBounds.right = centerX-arcRadius+arcRadius*2;
            arcBounds.bottom = centerY-arcRadius+arcRadius*2;

            // Two arcs start at 90 degrees (the bottom) and sweep in opposite directions, each
            // covering progress/100 of 180 degrees. Example: progress 50 gives 90 degrees each
            // way, filling the lower half up to 3 and 9 o'clock, and 100 closes the circle.
            canvas.drawArc(arcBounds, 90, (float) progress / fullProgress * 180, false, progressPaint);
            canvas.drawArc(arcBounds, 90, -((float) progress / fullProgress) * 180, false, progressPaint);
        }

        String number = displayValue + "";
        String label = context.getString(R.string.ic_device_disk_available_space);

        numberTextWidth = numberPaint.measureText(number, 0, number.length());
        labelTextWidth = labelPaint.measureText(label, 0, label.length());

        // The number's baseline sits on the vertical centre. The caption's baseline sits one label
        // font height lower, and both are centred by half their measured width.
        canvas.drawText(number,centerX - numberTextWidth / 2,
                centerY,
                numberPaint);
        canvas.drawText(label,centerX - labelTextWidth / 2,
                centerY + labelTextHeight,
                labelPaint);

    }

    //设置进度 然后重绘
    private void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setText(int value){
        this.displayValue = value;
        postInvalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each animation frame passes the current animated value to setProgress, which redraws.
        setProgress((int)animation.getAnimatedValue());
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        // Every call restarts the animation from 0, even when the value is unchanged.
        startAnimation();
    }
}
