/*
 * Draws a playback marker for one point of a recorded track: a vertical line, a dot at the point's
 * plotted value, and labels with its elevation and speed. setValue loads the track once and
 * derives one plotted value per point, the value range and the time span. setCurNedTranIndex picks
 * a point and turns drawing on, and stopDraw turns it off; both request a redraw. onDraw re-reads
 * the view width and draws only while drawFlag is 0. The x position comes from the point's time
 * within the track's time span, and the y position from its value within valueRange below
 * maxValue.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹回放时显示当前点位置及数值的指示控件
 */
public class TrackPlayIndicatorView extends View {
    private Context context;
    private int topMargin;
    private Paint linePaint;
    private Paint pointPaint;
    private Paint valueBgPaint;
    private Paint speedBgPaint;
    private Paint textPaint;
    private int rowSpacing;
    private int gridHeight;
    private int textSize;
    private int pointRadius;
    private int lineColor;
    private int rowCount;
    private int paddingLeft;
    private int paddingRight;
    private int viewWidth;
    /**
     * Width of the plotting band between the side paddings, recomputed from the current view width
     * on every draw.
     */
    private double drawWidth;
    private int maxValue;
    private int minValue;
    /**
     * maxValue maps to topMargin and maxValue - valueRange maps to the bottom of the grid.
     */
    private int valueRange;
    private List<LocationSnapshot> trackPoints = new ArrayList<>();
    /**
     * Plotted value for each track point, in the same order as trackPoints and in converted units;
     * only getDrawValueAndMaxValue fills it.
     */
    private List<Integer> pointValues = new ArrayList<>();

    private int valueType;//绘制的数据类型，0海拔，1速度
    private long startTime;//轨迹开始时间
    private long timeSpan;//轨迹的总时间
    //绘制标识-当前所绘制点的索引
    private int curIndex;
    //绘制标识-是否绘制
    private int drawFlag = 1;


    public TrackPlayIndicatorView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TrackPlayIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TrackPlayIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * initDimens must run before initPaints, because the text paint takes textSize and the line
     * paint takes lineColor from it.
     */
    private void initView() {
        initDimens();
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reading the width at draw time lets the horizontal mapping follow resizes; drawFlag 0 is
        // set by setCurNedTranIndex and reset to 1 by stopDraw.
        viewWidth = getWidth();
        drawWidth = viewWidth - paddingLeft - paddingRight;
        if (drawFlag == 0) {
            drawIndicator(canvas);
        }
    }

    /**
     * 设置轨迹数据
     */
    public void setValue(List<LocationSnapshot> value, int type) {
        // Data is accepted only while one of the lists is empty, so once a non-empty track of type
        // 0 or 1 is loaded, later calls are ignored; the caller's list is kept by reference.
        if (trackPoints.size() == 0 || pointValues.size() == 0) {
            trackPoints = value;
            valueType = type;
            //获取绘制坐标点数值集合及最大值、最小值
            getDrawValueAndMaxValue();
        }
    }

    /**
     * 设置当前点的索引
     */
    public void setCurNedTranIndex(int curIndex) {
        // The index is not checked here; drawIndicator draws nothing when it falls outside
        // pointValues. postInvalidate queues the redraw and can be called from a non-UI thread.
        this.curIndex = curIndex;
        drawFlag = 0;
        postInvalidate();
    }

    public void stopDraw() {
        drawFlag = 1;
        postInvalidate();
    }

    private void initDimens() {
        // Four rows make the grid three rowSpacing tall; maxValue 100 is only a starting value
        // until data arrives.
        rowCount = 4;
        maxValue = 100;
        paddingLeft = getResources().getDimensionPixelSize(R.dimen.dri_ele_image_margin);
        paddingRight = getResources().getDimensionPixelSize(R.dimen.vd_margin_96);
        rowSpacing = getResources().getDimensionPixelSize(R.dimen.drop_highlight_margin);
        topMargin = getResources().getDimensionPixelSize(R.dimen.left_speed_gap);
        gridHeight = rowSpacing * (rowCount - 1);
        textSize = getResources().getDimensionPixelSize(R.dimen.vd_text_24);
        pointRadius = getResources().getDimensionPixelSize(R.dimen.drop_menu_maxwidth);
        lineColor = getResources().getColor(R.color.acce_scomp_conver);
    }


    private void getDrawValueAndMaxValue() {
        int itemMax = Integer.MIN_VALUE;
        int itemMin = Integer.MAX_VALUE;
        int itemValue;
        pointValues.clear();
        if (valueType == 0) {//海拔
            for (LocationSnapshot point : trackPoints) {
                // Elevation is converted, then rounded up; its minimum is not tracked, so setRange
                // scales elevation from zero.
                itemValue = (int) Math.ceil(DeviceUtils.convertHeight(point.elevation));
                if (itemValue > itemMax) {
                    itemMax = itemValue;
                }
                pointValues.add(itemValue);
            }
            lineColor = getResources().getColor(R.color.acce_scomp_conver);
        } else if (valueType == 1) {//速度
            itemMin = Integer.MAX_VALUE;
            for (LocationSnapshot point : trackPoints) {
                // Speed is divided by 1000 before conversion, and the cast truncates toward zero.
                itemValue = (int) DeviceUtils.convertSpeed(point.getSpeed() / 1000.0);
                if (itemValue > itemMax) {
                    itemMax = itemValue;
                }
                if (itemValue < itemMin) {
                    itemMin = itemValue;
                }
                pointValues.add(itemValue);
            }
            lineColor = getResources().getColor(R.color.gall_over_toast);
        }
        // The line colour follows the value type: one colour for elevation, another for speed.
        linePaint.setColor(lineColor);

        // timeSpan is updated only when there are at least two points. Otherwise it keeps its
        // previous value.
        if (trackPoints.size() >= 2) {
            timeSpan = trackPoints.get(trackPoints.size() - 1).time - trackPoints.get(0).time;
        }
        if (trackPoints.size() > 0) {
            startTime = trackPoints.get(0).time;
        }
        setRange(itemMax, itemMin);
    }

    private void setRange(int max, int min) {
        // Example for speed values 10 to 50: the minimum is positive, so valueRange is 50 and
        // value 10 sits 40/50 of the grid below the top; for -5 to 50 the range is 55 and -5 lands
        // on the grid bottom.
        maxValue = max;
        if (valueType == 1) {
            minValue = min;
            if (minValue > 0) {//所有数值都为正数
                valueRange = maxValue;
            } else {
                valueRange = maxValue - minValue;
            }
        } else {
            valueRange = maxValue;
        }
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtil.dip2px(context, 2.0F));
        linePaint.setColor(lineColor);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(getResources().getColor(R.color.white));

        valueBgPaint = new Paint();
        valueBgPaint.setAntiAlias(true);
        valueBgPaint.setStyle(Paint.Style.FILL);
        valueBgPaint.setColor(getResources().getColor(R.color.acce_scomp));

        speedBgPaint = new Paint();
        speedBgPaint.setAntiAlias(true);
        speedBgPaint.setStyle(Paint.Style.FILL);
        speedBgPaint.setColor(getResources().getColor(R.color.gall_over));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawIndicator(Canvas canvas) {
        // An index outside the loaded values, including any index before data is set, draws
        // nothing.
        if (curIndex < 0 || curIndex >= pointValues.size()) {
            return;
        }

        // Elapsed time maps linearly across drawWidth: a point at elapsed time 30 of a span of
        // 120, with drawWidth 600 and paddingLeft 40, lands at 0.25 × 600 + 40 = 190.
        int startX = (int) ((trackPoints.get(curIndex).time - startTime) / (double) timeSpan * drawWidth + (double) paddingLeft);

        // The marker runs from the top of the view to the bottom of the grid, which is topMargin
        // plus gridHeight.
        canvas.drawLine(startX, 0, startX, topMargin + rowSpacing * (rowCount - 1), linePaint);

        // Example: maxValue 100, value 25, valueRange 100, gridHeight 300 and topMargin 20 give y
        // = 0.75 × 300 + 20 = 245.
        int y = (int) ((double) (maxValue - pointValues.get(curIndex)) / (double) valueRange * gridHeight + (double) topMargin);
        canvas.drawCircle(startX, y, pointRadius, pointPaint);

        // The label shows the point's raw elevation to one decimal, not the converted, rounded-up
        // value used for y.
        String eleStr = String.format(getResources().getString(R.string.driving_ele_tran), StringUtils.formatOneDecimal(trackPoints.get(curIndex).elevation));
        Rect eleRct = new Rect();
        textPaint.getTextBounds(eleStr, 0, eleStr.length(), eleRct);
        int eleStrW = eleRct.width();
        int eleStrH = eleRct.height();
        int padding = DisplayUtil.dip2px(context, 1.0F);
        // The background starts one text height above topMargin and ends half a text height plus
        // padding below it, and is one padding wider than the text on each side; the centred
        // baseline sits at topMargin plus padding.
        canvas.drawRect(startX - eleStrW / 2 - padding, topMargin - eleStrH, startX + eleStrW / 2 + padding, topMargin + eleStrH / 2 + padding, valueBgPaint);
        canvas.drawText(eleStr, startX, topMargin + padding, textPaint);


        // The speed label is stacked at three times topMargin, below the elevation label, and is
        // left out when the speed equals 10000.
        if (trackPoints.get(curIndex).getSpeed() != 10000) {
            // Unlike the plotted value, this label formats getSpeed() without conversion.
            String speedStr = String.format(getResources().getString(R.string.driving_speed_tran), trackPoints.get(curIndex).getSpeed());
            Rect speedRct = new Rect();
            textPaint.getTextBounds(speedStr, 0, speedStr.length(), speedRct);
            int speedStrW = speedRct.width();
            int speedStrH = speedRct.height();
            canvas.drawRect(startX - speedStrW / 2 - padding, topMargin * 3 - speedStrH, startX + speedStrW / 2 + padding, topMargin * 3 + speedStrH / 2 + padding, speedBgPaint);
            canvas.drawText(speedStr, startX, topMargin * 3 + padding, textPaint);
        }
    }
}
