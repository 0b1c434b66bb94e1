// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map): the map controller of a
// MapView. It keeps the camera, the overlays, the phone's position and the listeners the app
// gives it; camera changes take effect at once and are reported to the status listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    final MapView view;
    private MapStatus status = new MapStatus(0f, new LatLng(39.915, 116.404), 0f, 12f);
    private float maxZoom = 21f;
    private float minZoom = 3f;
    private int mapType = MAP_TYPE_NORMAL;
    final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    boolean myLocationEnabled;
    MyLocationConfiguration myLocationConfiguration;
    MyLocationData myLocationData;
    InfoWindow infoWindow;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        synchronized (overlays) {
            overlays.add(overlay);
        }
        redraw();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        synchronized (overlays) {
            overlays.remove(overlay);
        }
        redraw();
    }

    public final void clear() {
        synchronized (overlays) {
            for (Overlay o : overlays) {
                o.map = null;
            }
            overlays.clear();
        }
        hideInfoWindow();
        redraw();
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /**
     * The change takes effect at once with no animation, unlike the SDK, which moves the camera
     * gradually; the status listener gets start, change and finish back to back.
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("animation duration must be positive");
        }
        changeStatus(update);
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus next = update.apply(status);
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        status = new MapStatus(next.rotate, next.target, next.overlook, zoom);
        OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            l.onMapStatusChangeStart(status);
            l.onMapStatusChange(status);
            l.onMapStatusChangeFinish(status);
        }
        view.layoutInfoWindow();
        redraw();
    }

    public final float getMaxZoomLevel() {
        return maxZoom;
    }

    public final void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public final void setMapType(int type) {
        mapType = type;
        redraw();
    }

    final int getMapType() {
        return mapType;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        redraw();
    }

    /** In FOLLOWING and COMPASS mode the camera follows the position. */
    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        if (data != null && myLocationConfiguration != null
                && myLocationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            changeStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
        }
        redraw();
    }

    public final void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.showInfoWindow(window);
    }

    public final void hideInfoWindow() {
        infoWindow = null;
        view.showInfoWindow(null);
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /** Draws the map as it is now into a bitmap of the view's size. */
    public final void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    List<Overlay> overlaysCopy() {
        synchronized (overlays) {
            return new ArrayList<>(overlays);
        }
    }

    /** The topmost visible marker whose image covers the screen point, or null. */
    Marker markerAt(int x, int y, float minSize) {
        Projection projection = getProjection();
        Marker found = null;
        for (Overlay o : overlaysCopy()) {
            if (!(o instanceof Marker) || !o.visible) {
                continue;
            }
            Marker m = (Marker) o;
            Point p = projection.toScreenLocation(m.position);
            Bitmap icon = m.icon == null ? null : m.icon.load(view.getContext());
            float w = Math.max(minSize, icon == null ? 0 : icon.getWidth());
            float h = Math.max(minSize, icon == null ? 0 : icon.getHeight());
            float left = p.x - w * m.anchorX;
            float top = p.y - h * m.anchorY;
            if (x >= left && x <= left + w && y >= top && y <= top + h
                    && (found == null || m.zIndex >= found.zIndex)) {
                found = m;
            }
        }
        return found;
    }

    void redraw() {
        view.postInvalidate();
    }
}
