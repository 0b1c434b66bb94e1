/*
 * Draws a chart of ShowInfo entries as connected points over a fixed grid of 9 horizontal and 7
 * vertical lines. setShowInfos replaces the data and posts a redraw. Each onDraw first recomputes
 * the chart geometry from the current view size, then draws the grid, the points, the labels and a
 * title, in that order. getPointS has to run before drawAllPoints because it fills points from
 * that geometry. A point's y comes from its size relative to the largest size, and each point
 * carries a filled tag with the formatted size. Sizes given in dp are turned into pixels once, in
 * init.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.ShowInfo;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends View {
    private String logTag = "LineChartView";
    private Resources resources;
    private Paint linePaint,textPaint;
    private int viewHeight;
    private int xStep;
    private int yStep;
    private int viewWidth;
    /**
     * topPadding and the other dp fields below hold dp only until init converts them in place;
     * calling init a second time would scale them again.
     */
    private int topPadding = 32;
    private int bottomPadding = 48;
    /**
     * Kept at 32 while no data has arrived, because computeMaxValue returns early on an empty
     * list; after that it keeps the last non-empty list's maximum.
     */
    private long maxValue = 32;
    private int leftPadding = 24;
    /**
     * Seven vertical lines give six intervals; entries past the seventh are placed to the right of
     * the last line, since x keeps growing by xStep.
     */
    private int xLabelCount = 7;
    private int yLabelCount = 9;
    private Point[] points;
    private int pointRadius=3;
    private int barWidth=34;
    private int barTopOffset=16;
    private int chartWidth;
    private Context context;
    private int chartHeight;
    private int xLabelOffset=7;
    private int titleOffset=30;
    /**
     * Holds a colour resource id rather than a colour value: drawAllPoints passes it to getColor,
     * so setPaintColor must receive an id.
     */
    private int paintColor=R.color.c_00dcb0;

    /**
     * Starts empty, so a draw before setShowInfos shows only the grid and the title.
     */
    private List<ShowInfo> showInfos=new ArrayList<ShowInfo>();

    public LineChartView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    public void setPaintColor(int color) {
        this.paintColor=color;
    }

    private void init(){
        linePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);

        textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        resources=context.getResources();
        topPadding= DisplayUtil.dip2px(context,topPadding);
        bottomPadding=DisplayUtil.dip2px(context,bottomPadding);
        leftPadding=DisplayUtil.dip2px(context, leftPadding);
        pointRadius=DisplayUtil.dip2px(context,pointRadius);
        barWidth=DisplayUtil.dip2px(context,barWidth);
        barTopOffset=DisplayUtil.dip2px(context,barTopOffset);
        xLabelOffset=DisplayUtil.dip2px(context,xLabelOffset);
        titleOffset=DisplayUtil.dip2px(context,titleOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewHeight = getHeight();
        viewWidth=getWidth();
        chartHeight = viewHeight - topPadding - bottomPadding;
        chartWidth = viewWidth - leftPadding * 2;
        // Integer division drops the remainder. For example, a width of 1080 with leftPadding of
        // 72 gives chartWidth 936 and xStep 156; a chartHeight of 805 gives yStep 100, and the 5
        // spare pixels are lost.
        xStep = chartWidth / (xLabelCount -1);
        yStep = chartHeight / (yLabelCount -1);
        super.onDraw(canvas);
        drawHorizontalGrid(canvas);
        drawVerticalGrid(canvas);
        getPointS();
        drawAllPoints(canvas);
        drawLabels(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setShowInfos(List<ShowInfo> showInfos){
        // A null list throws here, at toString, before anything is stored.
        Logger.debug(logTag,"setShowInfos:showInfos:"+showInfos.toString());
        this.showInfos=showInfos;
        // postInvalidate lets callers off the UI thread trigger the redraw.
        postInvalidate();
    }

    private void drawHorizontalGrid(Canvas canvas) {
        linePaint.setColor(resources.getColor(R.color.c_286169));
        for (int i = 0; i < yLabelCount; i++) {
            // Horizontal lines span the whole view width, not only the chart area.
            canvas.drawLine(0 , topPadding+(yStep*i), viewWidth, topPadding+ (yStep*i), linePaint);
        }
    }
    private void drawVerticalGrid(Canvas canvas) {
        linePaint.setColor(resources.getColor(R.color.c_286169));
        for (int i = 0; i < xLabelCount; i++) {
            // Vertical lines end at yStep*8 below topPadding, which can sit a few pixels above the
            // chart bottom because yStep was rounded down.
            canvas.drawLine(leftPadding+(xStep*i), topPadding, leftPadding+(xStep*i), topPadding+yStep*(yLabelCount -1), linePaint);
        }
    }

    private void getPointS(){
        computeMaxValue();
        points=new Point[showInfos.size()];
        for(int i=0;i<showInfos.size();i++){
            Point point=new Point();
            point.x=leftPadding+i*xStep;
            // A maximum of 0 puts every point on the baseline and avoids dividing by zero.
            // Otherwise the offset is (max-size)/max of chartHeight: with max 200, size 50 and
            // chartHeight 800 it is 0.75*800 = 600 below topPadding, and the largest entry sits on
            // the top line.
            point.y= maxValue==0 ? topPadding+chartHeight : (int) (topPadding+(((double)maxValue-showInfos.get(i).size)/maxValue)*chartHeight);
            points[i]=point;
        }
    }

    private void computeMaxValue(){
        // On an empty list the previous maxValue is kept.
        if(showInfos.size()==0)
            return;
        long max=showInfos.get(0).size;
        for(int i=0;i<showInfos.size();i++){
            if(showInfos.get(i).size>max){
                max=showInfos.get(i).size;
            }
        }
        this.maxValue=max;
    }

    private void drawAllPoints(Canvas canvas) {
        Logger.debug(logTag,"drawAllPoints:");
        linePaint.setColor(resources.getColor(paintColor));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);

        textPaint.setTextSize(DisplayUtil.dip2px(context,10));
        textPaint.setColor(resources.getColor(R.color.c_131515));
        textPaint.setStyle(Paint.Style.FILL);
        for(int i=0;i<points.length;i++){
            canvas.drawCircle(points[i].x,points[i].y,pointRadius,linePaint);
            // The tag is barWidth wide and barTopOffset tall, resting on top of the circle.
            Rect bgRect=new Rect(points[i].x-barWidth/2,points[i].y-pointRadius-barTopOffset,points[i].x+barWidth/2,points[i].y-pointRadius);
            canvas.drawRect(bgRect,linePaint);
            Logger.debug(logTag,"FileUtils.formatSize(showInfos.get(i).size):"+ FileUtils.formatSize(showInfos.get(i).size)+" i:"+i+"  showInfos.get(i).size:"+showInfos.get(i).size);
            String text=FileUtils.formatSize(showInfos.get(i).size);
            Rect rect=new Rect();
            textPaint.getTextBounds(text,0,text.length(),rect);
            int height=rect.bottom-rect.top;
            int width=rect.right-rect.left;
            Paint.FontMetrics fm=textPaint.getFontMetrics();
            float topY=fm.bottom-fm.top;
            float halfOftextWidth=width/2;
            // This is the offset from the tag's centre to the baseline that centres the text. With
            // a text height of 20 and font metrics top -24 and bottom 6, topY is 30, (30-20)/2 is
            // 5, and 10-(6-5) gives 9 below the centre.
            float halfOfTextHeight=(height/2) - (fm.bottom-((topY-height)/2));
            // The x position is the tag's centre minus half the text width, which was rounded down
            // by integer division.
            canvas.drawText(text,bgRect.left+(bgRect.right-bgRect.left)/2-halfOftextWidth,bgRect.top+(bgRect.bottom-bgRect.top)/2+halfOfTextHeight,textPaint);
            // Each segment joins a point to the next one with the same fill paint; the last point
            // has no segment.
            if(i<points.length-1){
                canvas.drawLine(points[i].x, points[i].y, points[i+1].x, points[i+1].y, linePaint);
            }
        }
    }

    private void drawLabels(Canvas canvas) {
        linePaint.setTextSize(DisplayUtil.dip2px(context,10));
        linePaint.setColor(resources.getColor(R.color.c_787878));
        for(int i=0;i<showInfos.size();i++){
            String text=showInfos.get(i).date;
            // Only the part after the first '-' is kept, so a value of x-y shows as y; without a
            // '-', indexOf returns -1 and the whole string is shown.
            int index=text.indexOf("-");
            text=text.substring(index+1,text.length());
            Rect rect=new Rect();
            linePaint.getTextBounds(text,0,text.length(),rect);
            int height=rect.bottom-rect.top;
            int width=rect.right-rect.left;
            Paint.FontMetrics fm=linePaint.getFontMetrics();
            float topY=fm.bottom-fm.top;
            float halfOftextWidth=width/2;
            float halfOfTextHeight=(height/2) - (fm.bottom-((topY-height)/2));
            // Each label is centred under its point's x, xLabelOffset below the chart bottom.
            canvas.drawText(text,leftPadding+xStep*i-halfOftextWidth,topPadding+chartHeight+xLabelOffset+halfOfTextHeight,linePaint);
        }
        linePaint.setTextSize(DisplayUtil.dip2px(context,14));
        linePaint.setColor(resources.getColor(R.color.c_a3a3a3));
        // The title is drawn larger, centred on the view width and titleOffset below the chart
        // bottom.
        String text=resources.getString(R.string.sdcard_space_use_title);
        Rect rect=new Rect();
        linePaint.getTextBounds(text,0,text.length(),rect);
        int height=rect.bottom-rect.top;
        int width=rect.right-rect.left;
        Paint.FontMetrics fm=linePaint.getFontMetrics();
        float topY=fm.bottom-fm.top;
        float halfOftextWidth=width/2;
        float halfOfTextHeight=(height/2) - (fm.bottom-((topY-height)/2));
        canvas.drawText(text,viewWidth/2-halfOftextWidth,topPadding+chartHeight+titleOffset+halfOfTextHeight,linePaint);
    }
}
