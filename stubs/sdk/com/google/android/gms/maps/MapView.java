// Stand-in for Google Maps' MapView, old v2 API with getMap() (com.google.android.gms.maps): a
// plain view that draws its GoogleMap's objects as shapes on a flat background (lines for
// polylines, the image or a dot for markers, a dot for the phone's position) and turns a tap into
// a marker click or a map click.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObject;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {
    private GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
    }

    public final void onCreate(Bundle savedInstanceState) {
        // The saved state is not read back, so the camera starts at its default after re-creation,
        // unlike the real view.
        if (map == null) {
            map = new GoogleMap(this);
        }
    }

    /** Null until onCreate has run, as with the real view. */
    public final GoogleMap getMap() {
        return map;
    }

    public final void onResume() {
        invalidate();
    }

    /**
     * Empty here; the real view pauses the map here.
     */
    public final void onPause() {
    }

    public final void onDestroy() {
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Empty here; the real view frees memory here.
     */
    public final void onLowMemory() {
    }

    public final void onSaveInstanceState(Bundle outState) {
        if (map != null && outState != null) {
            outState.putDouble("map_camera_lat", map.getCameraPosition().target.latitude);
            outState.putDouble("map_camera_lng", map.getCameraPosition().target.longitude);
            outState.putFloat("map_camera_zoom", map.getCameraPosition().zoom);
        }
    }

    /**
     * Only taps are handled: dragging and pinching move no camera, unlike the real view, and the
     * gesture switches in UiSettings are never read.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (map != null && Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    map.tap((int) event.getX(), (int) event.getY(), 24 * getResources().getDisplayMetrics().density);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            canvas.drawColor(Color.LTGRAY);
            return;
        }
        canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_NONE ? Color.LTGRAY : Color.rgb(229, 227, 223));
        Projection projection = map.getProjection();
        List<MapObject> objects = map.objectsCopy();
        paint.setStyle(Paint.Style.FILL);
        for (MapObject o : objects) {
            if (o instanceof Polygon && o.isVisible()) {
                Polygon polygon = (Polygon) o;
                Path path = new Path();
                for (LatLng ll : polygon.getPoints()) {
                    Point p = projection.toScreenLocation(ll);
                    if (path.isEmpty()) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                path.close();
                // Polygons get only their fill; the outline the real map strokes around them is
                // not drawn.
                paint.setColor(polygon.getFillColor());
                canvas.drawPath(path, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (MapObject o : objects) {
            if (o instanceof Polyline && o.isVisible()) {
                Polyline line = (Polyline) o;
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                Point last = null;
                for (LatLng ll : line.getPoints()) {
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
        for (MapObject o : objects) {
            if (o instanceof Marker && o.isVisible()) {
                Marker m = (Marker) o;
                Point p = projection.toScreenLocation(m.getPosition());
                BitmapDescriptor d = m.getIcon();
                Bitmap icon = d == null ? null : d.load(getContext());
                if (icon != null && !icon.isRecycled()) {
                    canvas.drawBitmap(icon, p.x - icon.getWidth() * m.getAnchorU(), p.y - icon.getHeight() * m.getAnchorV(), null);
                } else {
                    // A marker with no image gets a red dot here, not the real map's default pin.
                    paint.setColor(Color.rgb(220, 60, 40));
                    canvas.drawCircle(p.x, p.y, dot, paint);
                }
            }
        }
        Location me = map.myLocation;
        if (map.isMyLocationEnabled() && me != null) {
            Point p = projection.toScreenLocation(new LatLng(me.getLatitude(), me.getLongitude()));
            paint.setColor(Color.rgb(40, 110, 230));
            canvas.drawCircle(p.x, p.y, dot, paint);
        }
    }
}
