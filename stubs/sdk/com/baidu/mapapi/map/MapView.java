// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain view that draws its
// BaiduMap's overlays as shapes on a flat background (lines for polylines, the image or a dot for
// markers, a dot for the phone's position) and turns a tap into a marker click or a map click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleControl = true;
    private boolean zoomControls = true;
    private float downX;
    private float downY;
    private View infoView;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        setWillNotDraw(false);
        setClickable(true);
    }

    public final BaiduMap getMap() {
        return map;
    }

    public final void onResume() {
        setVisibility(VISIBLE);
    }

    /**
     * Does nothing here; in the SDK it pauses the map's drawing.
     */
    public final void onPause() {
    }

    public final void onDestroy() {
        map.clear();
    }

    public final void showScaleControl(boolean show) {
        scaleControl = show;
        invalidate();
    }

    public final void showZoomControls(boolean show) {
        zoomControls = show;
        invalidate();
    }

    void showInfoWindow(InfoWindow window) {
        if (infoView != null) {
            removeView(infoView);
            infoView = null;
        }
        if (window != null && window.view != null) {
            infoView = window.view;
            addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            layoutInfoWindow();
        }
    }

    void layoutInfoWindow() {
        InfoWindow window = map.infoWindow;
        if (infoView == null || window == null) {
            return;
        }
        Point p = map.getProjection().toScreenLocation(window.position);
        infoView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        infoView.setTranslationX(p.x - infoView.getMeasuredWidth() / 2f);
        infoView.setTranslationY(p.y + window.yOffset - infoView.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutInfoWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled; drags and pinches never move the camera, whereas the SDK pans and
        // zooms with gestures and reports this to the status listener.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    tap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(int x, int y) {
        float minSize = 24 * getResources().getDisplayMetrics().density;
        Marker marker = map.markerAt(x, y, minSize);
        if (marker != null && map.markerClickListener != null && map.markerClickListener.onMarkerClick(marker)) {
            return;
        }
        if (marker == null && map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point(x, y)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every type but normal, MAP_TYPE_NONE included, gets the same green fill, and no tiles
        // are drawn; the SDK shows tiles, or a blank map for none.
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_NORMAL ? Color.rgb(236, 232, 222) : Color.rgb(72, 96, 72));
        Projection projection = map.getProjection();
        List<Overlay> overlays = map.overlaysCopy();
        paint.setStyle(Paint.Style.FILL);
        for (Overlay o : overlays) {
            if (o instanceof Polygon && o.visible) {
                Polygon polygon = (Polygon) o;
                Path path = new Path();
                for (LatLng ll : polygon.points) {
                    Point p = projection.toScreenLocation(ll);
                    if (path.isEmpty()) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                path.close();
                paint.setColor(polygon.fillColor);
                canvas.drawPath(path, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Overlay o : overlays) {
            if (o instanceof Polyline && o.visible) {
                Polyline line = (Polyline) o;
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                Point last = null;
                for (LatLng ll : line.points) {
                    Point p = projection.toScreenLocation(ll);
                    if (last != null) {
                        canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                    }
                    last = p;
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        float dot = 8 * getResources().getDisplayMetrics().density;
        for (Overlay o : overlays) {
            if (o instanceof Marker && o.visible) {
                Marker m = (Marker) o;
                Point p = projection.toScreenLocation(m.position);
                Bitmap icon = m.icon == null ? null : m.icon.load(getContext());
                if (icon != null && !icon.isRecycled()) {
                    canvas.drawBitmap(icon, p.x - icon.getWidth() * m.anchorX, p.y - icon.getHeight() * m.anchorY, null);
                } else {
                    paint.setColor(Color.rgb(220, 60, 40));
                    canvas.drawCircle(p.x, p.y, dot, paint);
                }
            }
        }
        MyLocationData me = map.myLocationData;
        if (map.myLocationEnabled && me != null) {
            // A plain dot that ignores the location configuration and any accuracy or direction,
            // where the SDK draws the configured icon with an accuracy circle.
            Point p = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
            paint.setColor(Color.rgb(40, 110, 230));
            canvas.drawCircle(p.x, p.y, dot, paint);
        }
        if (scaleControl) {
            paint.setColor(Color.DKGRAY);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            float y = getHeight() - dot * 2;
            canvas.drawLine(dot * 2, y, dot * 10, y, paint);
        }
        // Scale and zoom controls are fixed shapes only; a tap on them goes to markers or the map
        // click listener, while the SDK's buttons zoom the map.
        if (zoomControls) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(getWidth() - dot * 5, getHeight() - dot * 9, getWidth() - dot, getHeight() - dot, paint);
        }
    }
}
