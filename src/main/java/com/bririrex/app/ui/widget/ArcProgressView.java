/*
 * Draws a gauge made of several parts: a thin outer arc, a thick 300-degree background arc, and a
 * progress arc filled in proportion to progress/maxProgress with a two-colour gradient. It also
 * draws a rating word in the centre, a fixed caption below it and a dot at each end of the thick
 * arc. setProgress clamps and stores the value, then posts a redraw. onDraw reads the current size
 * on every pass, derives indicatorRadius, and then draws the track before the progress state, so
 * the coloured parts sit on top. setSdcardBad switches the label and colours to the bad set but
 * does not request a redraw itself.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.DisplayUtil;

/**
 * 圆弧形的进度显示控件
 */
public class ArcProgressView extends View {
    private final static String logTag = "ArcProgressView";
    private Context context;
    private int     viewWidth,viewHeight;
    private int trackColor = Color.parseColor("#dfe3e7");
    private int outerArcColor = Color.parseColor("#dfe3e7");
    private int highlightColor = Color.parseColor("#23dcb5");
    private Paint    paint;
    private int     strokeWidth             = 1;                             //细圆弧的宽度
    private int     arcWidth            = 12;   //进度圆弧的宽度
    private int arcPadding = 6;
    /**
     * Static, so the values init writes from resources replace these defaults for every instance.
     * Entries 0 and 1 give the gradient and dot colours of the bad state; entries 2 and 3 give
     * those of the normal state.
     */
    private static final int[] progressColors = {Color.parseColor("#f5a649"),Color.parseColor("#F46859")
            ,Color.parseColor("#2cd3b5"),Color.parseColor("#56e5a0")};   //进度颜色
    /**
     * Also static and overwritten from string resources in init. Index 0 is shown from 80, 1 from
     * 60 to 79, 2 below 60, and 3 whenever sdcardBad is set.
     */
    private static final String[] progressLabels = {"优","良好","一般","差"};


    private int     labelTextSize    = 40;                            //刻度值文字大小
    private int     subTextSize    = 13;                           //下面的提示文字的大小
    private int subTextOffset = 30;
    private int     subTextColor    = Color.parseColor("#98969e");   //下面的提示文字颜色
    private int     maxProgress     = 100;                            //最大进度
    private int     progress     = 0;                            //当前进度

    private Resources resources;
    /**
     * Radius of the centre line of the thick arc, recomputed in onDraw; both end dots are placed
     * on this circle.
     */
    private int indicatorRadius = 0;

    public void setSdcardBad(boolean sdcardBad) {
        this.sdcardBad = sdcardBad;
    }

    private boolean sdcardBad = false;

    public ArcProgressView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ArcProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        resources = context.getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);


        progressLabels[0] = resources.getString(R.string.arcProgress_excellent);
        progressLabels[1] = resources.getString(R.string.arcProgress_good);
        progressLabels[2] = resources.getString(R.string.arcProgress_normal);
        progressLabels[3] = resources.getString(R.string.arcProgress_bad);

        progressColors[0] = resources.getColor(R.color.ui_color_battery);
        progressColors[1] = resources.getColor(R.color.ui_color_poly);
        progressColors[2] = resources.getColor(R.color.ui_color_green);
        progressColors[3] = resources.getColor(R.color.ui_color_blue);

        trackColor = resources.getColor(R.color.dfe3e7);
        outerArcColor = resources.getColor(R.color.dfe3e7);
        subTextColor = resources.getColor(R.color.color_98969e);

        // These fields start as dp values and hold pixels after this block, so the conversion must
        // run exactly once per instance.
        strokeWidth = DisplayUtil.dip2px(context,strokeWidth);
        arcWidth = DisplayUtil.dip2px(context,arcWidth);
        arcPadding = DisplayUtil.dip2px(context,arcPadding);
        labelTextSize = DisplayUtil.dip2px(context, labelTextSize);
        subTextSize = DisplayUtil.dip2px(context,subTextSize);
        subTextOffset = DisplayUtil.dip2px(context,subTextOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = getWidth();//控件宽度
        viewHeight = getHeight();//控件高度

        // Steps in from the view edge past the thin stroke, the padding and half the thick stroke.
        // Example: width 300, strokeWidth 3, arcPadding 18, arcWidth 36 gives 150-3-18-18 = 111.
        indicatorRadius = viewWidth/2-strokeWidth-arcPadding - arcWidth /2;

        drawTrack(canvas);

        drawProgressState(canvas);

    }

    /**
     * 画细线圆弧跟进度圆弧的底色
     */
    private void drawTrack(Canvas canvas) {
        /*细线圆弧*/
        paint.reset();
        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.STROKE);//空心
        paint.setStrokeWidth(strokeWidth);//圆形轮廓画笔宽度
        paint.setAntiAlias(true);//抗锯齿
        // The thin arc is inset by its own stroke width and sweeps 280 degrees clockwise from 130,
        // measured from 3 o'clock.
        RectF oval = new RectF(strokeWidth,strokeWidth,viewWidth- strokeWidth,viewHeight-strokeWidth);
        canvas.drawArc(oval,130,280,false,paint);

        //画进度圆弧的底色
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(outerArcColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcWidth);

        // The bounds use viewWidth on both axes, so the thick arc is a circle sized by the width.
        // It runs from 120 to 420 degrees, leaving the gap at the bottom, and the progress arc
        // reuses the same rectangle and start angle.
        RectF oval2 = new RectF(arcPadding+arcWidth,arcPadding+ arcWidth,viewWidth-arcPadding- arcWidth,viewWidth-arcPadding- arcWidth);
        canvas.drawArc(oval2,120,300,false,paint);
    }

    private void drawLeftDot(Canvas canvas,int color){
        // The dot sits at 120 degrees on the indicatorRadius circle, the start of the thick arc:
        // sin 30 = 0.5 gives the horizontal offset indicatorRadius/2, and cos 30 gives the
        // vertical offset, after which y is raised by arcWidth/2.
        int cx = viewWidth/2- indicatorRadius /2;
        int cy = (int) (viewHeight/2 + indicatorRadius *Math.cos(Math.toRadians(30)))-arcWidth /2;
        int radius = arcWidth /2;
        paint.reset();
        paint.setColor(color);
        paint.setAntiAlias(true);//抗锯齿
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx,cy,radius,paint);
    }

    private void drawRightDot(Canvas canvas,int color){
        // Mirror of drawLeftDot, at 60 degrees, where a full 300-degree sweep ends.
        int cx = viewWidth/2+ indicatorRadius /2;
        int cy = (int) (viewHeight/2 + indicatorRadius *Math.cos(Math.toRadians(30)))-arcWidth /2;
        int radius = arcWidth /2;
        paint.reset();
        paint.setColor(color);
        paint.setAntiAlias(true);//抗锯齿
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx,cy,radius,paint);
    }

    private void drawProgressState(Canvas canvas){

        Logger.log(logTag,"drawProgressState: progress:"+progress);
        //最下面显示的评价文字
        String level = progressLabels[0];
        int color=0;

        // Below 60, 60 to 79, and 80 or more pick labels 2, 1 and 0, and all three use colour 3. A
        // set sdcardBad then overrides both, with label 3 and colour 1.
        if(progress <60){
            level = progressLabels[2];
            color = progressColors[3];
        }else if(60<=progress && progress<80){
            level = progressLabels[1];
            color = progressColors[3];
        }else if(progress >=80){
            level = progressLabels[0];
            color = progressColors[3];
        }

        if(sdcardBad){
            level = progressLabels[3];
            color = progressColors[1];
        }

        //画刻度值 优，良，差
        paint.reset();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(labelTextSize);

        int textHeight,textWidth;
        Rect rect = new Rect();
        paint.getTextBounds(level, 0, level.length(), rect);
        textHeight = rect.bottom - rect.top;
        textWidth = rect.right - rect.left;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        float textOffset = fontMetrics.bottom - fontMetrics.top;
        // The baseline offset is derived from the glyph bounds and font metrics and added to the
        // vertical centre; halving the text width centres it horizontally.
        float baseLineY = textHeight/2-(fontMetrics.bottom-(textOffset - textHeight)/2f);
        float baseLineX = textWidth/2;
        canvas.drawText(level,viewWidth/2- baseLineX,viewHeight/2+baseLineY,paint);

        //画刻度上面的小点
        if(sdcardBad){
            drawLeftDot(canvas,progressColors[0]);
        }else{
            drawLeftDot(canvas,progressColors[2]);
        }
        //进度达到95之前右边的小点为灰色
        if(progress<95)
            drawRightDot(canvas, outerArcColor);
        else if(sdcardBad)
            drawRightDot(canvas, progressColors[1]);
        else
            drawRightDot(canvas, progressColors[3]);

        //画刻度下方的提示文字
        String arcLabel = resources.getString(R.string.arcProgress_label);
        paint.reset();
        paint.setColor(subTextColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(subTextSize);
        paint.setAntiAlias(true);//抗锯齿
        int arcTextHeight,arcTextWidth;
        Rect arcRect = new Rect();

        paint.getTextBounds(arcLabel, 0, arcLabel.length(), arcRect);
        arcTextHeight = arcRect.bottom - arcRect.top;
        arcTextWidth = arcRect.right - arcRect.left;
        Paint.FontMetrics arcFontMetrics = paint.getFontMetrics();

        float arcTextOffset = arcFontMetrics.bottom - arcFontMetrics.top;
        float arcBaseLineY = arcTextHeight/2-(arcFontMetrics.bottom-(arcTextOffset - arcTextHeight)/2f);
        float arcBaseLineX = arcTextWidth/2;
        // The caption is placed with the same baseline calculation, shifted subTextOffset below
        // the vertical centre.
        canvas.drawText(arcLabel,viewWidth/2- arcBaseLineX,arcBaseLineY+(viewHeight/2+subTextOffset),paint);

        //画进度条
        paint.reset();
        // Example: progress 50 with maxProgress 100 gives section 0.5, so the sweep below is 150
        // of the 300 degrees and the gradient ends halfway across the view.
        float section = progress/(float)(maxProgress);//最大进度百分比
        int[] gradientColors = new int[2];
        if(sdcardBad){
            // Picks the colour pair: entries 0 and 1 when the card is bad, otherwise entries 2 and
            // 3.
            System.arraycopy(progressColors,0,gradientColors,0,2);
        }
        else{
            System.arraycopy(progressColors,2,gradientColors,0,2);
        }
        //渐变显示效果
        LinearGradient lg = new LinearGradient(3,3,(viewWidth -3)*section
                ,viewHeight -3,gradientColors
                ,null, Shader.TileMode.MIRROR);
        // The gradient runs from (3,3) to a point scaled by section, so its two colours spread
        // over the filled part, and MIRROR reflects them beyond that point.
        paint.setShader(lg);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcWidth);

        Logger.log(logTag,"section:"+section);
        RectF oval = new RectF(arcPadding+arcWidth,arcPadding+arcWidth,viewWidth -arcPadding- arcWidth,viewWidth -arcPadding- arcWidth);
        canvas.drawArc(oval,120,(int)(300*section),false,paint);

    }

    /**
     *  设置进度
     * @param pg 进度
     */
    public void setProgress(int pg) {
        Logger.log(logTag,"progress:"+pg);
        // Only the upper bound is applied: values above maxProgress become maxProgress, and others
        // are stored as given. postInvalidate lets this be called from any thread.
        progress = pg>maxProgress?maxProgress:pg;
        postInvalidate();
    }
}
