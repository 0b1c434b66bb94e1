// Stand-in for Google Maps' GoogleMap, old v2 API (com.google.android.gms.maps): the controller
// of a MapView. It keeps the camera, the map objects, the phone's position from the location
// source and the listeners the app gives it; camera changes take effect at once and are reported
// to the camera listener.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObject;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    /**
     * Only two map types exist here, where the real class also has satellite, terrain and hybrid;
     * any value other than MAP_TYPE_NONE draws as the normal map.
     */
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    final MapView view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private final List<MapObject> objects = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    Location myLocation;
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    private final MapObject.Owner owner = new MapObject.Owner() {
        @Override
        public void onRemove(MapObject object) {
            synchronized (objects) {
                objects.remove(object);
            }
            redraw();
        }

        @Override
        public void onChange() {
            redraw();
        }
    };

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            redraw();
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    private <T extends MapObject> T add(T object) {
        object.attach(owner);
        synchronized (objects) {
            objects.add(object);
        }
        redraw();
        return object;
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(options));
    }

    /**
     * The options are ignored here and in addGroundOverlay and addTileOverlay, and the view never
     * draws any of these three objects; the real map builds and draws them from their options.
     */
    public Circle addCircle(CircleOptions options) {
        return add(new Circle());
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(options));
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return add(new GroundOverlay());
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return add(new TileOverlay());
    }

    public void clear() {
        synchronized (objects) {
            for (MapObject o : objects) {
                o.attach(null);
            }
            objects.clear();
        }
        redraw();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /**
     * The real map moves the camera over durationMs and calls onFinish once the animation ends, or
     * onCancel if it is interrupted; here the camera jumps at once, onFinish runs before this
     * returns, and the callback has no onCancel.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("durationMs must be positive");
        }
        changeCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    private void changeCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera);
        camera = new CameraPosition(next.target, Math.max(2f, Math.min(21f, next.zoom)), next.tilt, next.bearing);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
        redraw();
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    int getMapType() {
        return mapType;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * With no LocationSource set, this only flips the flag and no position ever arrives, unlike
     * the real map, which then uses its own location provider.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(locationListener);
            } else {
                locationSource.deactivate();
            }
        }
        redraw();
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (source != null && myLocationEnabled) {
            source.activate(locationListener);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Draws the map as it is now into a bitmap of the view's size. */
    public void snapshot(SnapshotReadyCallback callback) {
        // The callback runs at once on the calling thread, while the real map calls it back later.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    List<MapObject> objectsCopy() {
        synchronized (objects) {
            return new ArrayList<>(objects);
        }
    }

    /** Taps the map at a screen point: the topmost marker there hears it, else the map. */
    void tap(int x, int y, float minSize) {
        Projection projection = getProjection();
        Marker found = null;
        for (MapObject o : objectsCopy()) {
            if (!(o instanceof Marker) || !o.isVisible()) {
                continue;
            }
            Marker m = (Marker) o;
            Point p = projection.toScreenLocation(m.getPosition());
            BitmapDescriptor d = m.getIcon();
            Bitmap icon = d == null ? null : d.load(view.getContext());
            float w = Math.max(minSize, icon == null ? 0 : icon.getWidth());
            float h = Math.max(minSize, icon == null ? 0 : icon.getHeight());
            float left = p.x - w * m.getAnchorU();
            float top = p.y - h * m.getAnchorV();
            if (x >= left && x <= left + w && y >= top && y <= top + h
                    && (found == null || m.getZIndex() >= found.getZIndex())) {
                found = m;
            }
        }
        // The listener's result is ignored, so returning false neither moves the camera nor opens
        // an info window, as the real map does by default.
        if (found != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(found);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    void redraw() {
        view.postInvalidate();
    }
}
