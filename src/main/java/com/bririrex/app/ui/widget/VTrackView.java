/*
 * Draws a recorded GPS track, read from the segment's file, as a glowing path. The path is fitted
 * into 80% of the view and centered on the track's bounding-box center, with a dot at the first
 * point. loadTrack keeps one TrackPathState per segment and submits a TrackDrawTask.
 * parseTrackFile builds the path and sets status 2, and status 1 means parsing. invalidate is
 * overridden to post a TrackRefreshRunnable to the main handler. The mapping fields scale,
 * centerPoint and origin are static, so every instance shares them. VMarkerView depends on them
 * through toScreenPoint.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.TrackBounds;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.sdk.utils.VThreadPool;

import java.io.File;
import java.util.List;

/**
 * 轨迹视图
 *
 */
public class VTrackView extends View{
    /**
     * Map degrees per screen pixel. parseTrackFile sets it, and toScreenPoint divides by it.
     */
    private static double scale;// 缩放比例
    /**
     * init replaces this static field, so a newly created instance resets the mapping for every
     * other instance too.
     */
    private static GeoPoint centerPoint = new GeoPoint();// 中心地理坐标点
    private Paint trackPaint = new Paint();
    private Paint markerPaint = new Paint();
    private Context context;
    private static Point origin = new Point(0, 0);// 偏移屏幕坐标点(中心点)
    /**
     * Replaced for each new segment. The old state is marked finished first, so a parse that
     * finishes late does not store its path into it.
     */
    TrackPathState trackState = new TrackPathState();// 轨迹状态
    private int viewWidth;
    private int viewHeight;
    /**
     * Screen position of the first track point; drawn as the start dot.
     */
    private Point currentPoint;
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.FILTER_BITMAP_FLAG);// 启用位图过滤

    /**
     * A single slot that setTrackListener overwrites, so only the latest listener is held.
     */
    ResultCallback trackListener;

    public VTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // 中心屏幕偏移坐标点
        origin = new Point(0, 0);
        // 中心地理坐标点
        centerPoint = new GeoPoint();
        int color = getResources().getColor(R.color.v_light_red);
        BlurMaskFilter filter = new BlurMaskFilter(10, BlurMaskFilter.Blur.OUTER);
        trackPaint.setMaskFilter(filter);
        trackPaint.setColor(color);
        trackPaint.setStrokeWidth(10);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);

        markerPaint.setMaskFilter(filter);
        markerPaint.setColor(color);
        markerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A zero size is ignored. After a real size change, the origin is re-centered and the
        // track is loaded again. Force is true only when parsing never started, for example when
        // loadTrack ran before layout.
        if ((viewWidth != getWidth() || viewHeight != getHeight())
                && getWidth() != 0 && getHeight() != 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            //计算中心位置
            origin = new Point(viewWidth / 2, viewHeight / 2);

            //重新绘制轨迹, 尚未开始解析时强制重绘
            loadTrack(trackState.track, (trackState.status == 0));
        }
    }

    @Override
    public void invalidate() {
        // Any caller, on any thread, only posts here, and the real redraw happens when the posted
        // runnable runs.
        VApplication.getInstance().mainHandler.post(new TrackRefreshRunnable(VTrackView.this));
    }

    /**
     * Redraws the view; run on the main thread by the posts of invalidate.
     */
    void scrollTrack() {
        super.invalidate();
    }

    public static void useSoftwareLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both paints use a BlurMaskFilter, which needs a software layer to render.
        useSoftwareLayer(this);
        canvas.setDrawFilter(drawFilter);

        // 绘制轨迹
        canvas.drawPath(trackState.path, trackPaint);

        // 绘制起点
        if (currentPoint != null) {
            canvas.drawCircle(currentPoint.x, currentPoint.y, 10, markerPaint);
        }
        super.onDraw(canvas);
    }

    public boolean isTrackReady() {
        return trackState.isComplete();
    }

    public void setTrackListener(ResultCallback l) {
        trackListener = l;
    }

    /**
     * 加载轨迹
     * @param force 强行重绘
     */
    public synchronized void loadTrack(TrackSegment segment, boolean force) {
        if (segment == null){
            return;
        }

        // 视图未准备
        if (viewWidth == 0 || viewHeight == 0) {
            // Calling again with the same segment before layout keeps the existing state instead
            // of replacing it.
            if (!segment.equals(trackState.track)) {
                trackState.finished = true;
                trackState = new TrackPathState();
                trackState.track = segment;
            }
            return;
        }

        if (segment.equals(trackState.track) && !force) {
            // 已在解析或已绘图，只刷新
            if (trackState.status != 0) {
                invalidate();
                return;
            }
        } else {
            // 重置视图参数
            trackState.finished = true;
            trackState = new TrackPathState();
            trackState.track = segment;
        }

        // 提交绘制任务, 状态1为解析中
        invalidate();
        // Status 1 is set before the task is submitted, so a repeat call with the same segment
        // only redraws and does not start a second parse.
        trackState.status = 1;
        VThreadPool.submit(new TrackDrawTask(VTrackView.this, "view_trace"));
    }


    /**
     * 解析轨迹文件并生成绘制路径
     */
    void parseTrackFile(TrackPathState state) {
        // 解析轨迹文件
        List<GeoPoint> points = MapUtils.readGpsPoints(new File(state.track.getGpsFilePath()));
        // With fewer than two points the method returns before setting status 2 or a path, so the
        // state stays at status 1.
        if (points.size() < 2) {
            return;
        }

        //计算中心点
        TrackBounds bounds = new TrackBounds();
        for (GeoPoint point : points) {
            bounds.include(point);
        }
        centerPoint = bounds.getCenter();

        // 计算缩放比例
        int targetWidth = viewWidth * 8 / 10;
        int targetHeight = viewHeight * 8 / 10;
        // max keeps both spans inside the target box. For a 500 by 400 view the box is 400 by 320.
        // A lat span of 0.032 and a lng span of 0.02 give 0.0001 and 0.00005, so the scale is
        // 0.0001 and latitude fills the height.
        scale = Math.max(bounds.getLatSpan() / targetHeight, bounds.getLngSpan() / targetWidth);
        if (scale == 0) {
            // All points share one location; any non-zero scale maps them to the center.
            scale = 1;
        }

        // 轨迹绘制
        Path path = new Path();
        Point p = new Point();
        toScreenPoint(points.get(0), p); // 第一个点坐标由经纬度转换为屏幕坐标
        currentPoint = new Point(p.x, p.y);
        int lastX = p.x;
        int lastY = p.y;
        path.moveTo(lastX, lastY);

        // 从第二个点开始绘制
        int size = points.size();
        for (int i = 1; i < size; i++) {
            // 每个轨迹点转换为屏幕坐标
            toScreenPoint(points.get(i), p);
            // Points that round to the same pixel as the previous one add no segment to the path.
            if (lastX != p.x || lastY != p.y) {
                lastX = p.x;
                lastY = p.y;
                path.lineTo(lastX, lastY);
            }
        }

        // 状态2为绘制完成
        if (!state.finished) {
            state.status = 2;
            state.path = path;
        }
    }

    // 经纬度坐标转换为屏幕坐标
    public void toScreenPoint(GeoPoint p, Point out) {
        if (p == null || out == null){
            return;
        }
        // x grows with longitude and y shrinks with latitude, because screen y points down. With a
        // scale of 0.0001 and an origin of (250, 200), a point 0.001 east and 0.002 north of the
        // center maps to (260, 180).
        out.x = (int) (origin.x + (p.lng - centerPoint.lng) / scale);
        out.y = (int) (origin.y - (p.lat - centerPoint.lat) / scale);
    }
}
