/*
 * Common base for a map-library wrapper: it keeps the context, saved state, enabled flag, location
 * mode, scale and status listener, and declares the operations each concrete map must supply, from
 * camera moves and projection to overlays, location display and snapshots. The constructor calls
 * the abstract init, so a subclass's own field initialisers have not yet run when init executes.
 * MarkerMergeManager relies on pointToLatLng, getMapStatus, getMapView, getMapController and
 * addOverlay to build grids and add markers.
 */
package com.bririrex.app.sdk.cluster;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.bririrex.app.sdk.bz.map.model.CameraStatus;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapScale;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlayOptions;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlay;

public abstract class BaseMapAdapter implements MapAdapterHost {
    protected Context context;
    protected Bundle savedState;
    protected boolean enabled = true;
    protected MapMode mode = MapMode.NORMAL;
    /**
     * Must be true, together with a non-null map object, for isReady to report true.
     */
    public boolean shown = false;
    public MapProvider mapType = null;
    public MapScale scale;
    public MapStatusListener listener;

    public BaseMapAdapter(Context context, View mapView, Bundle savedState, boolean refresh) {
        this.context = context;
        this.savedState = savedState;
        this.init(context, mapView, savedState, refresh);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Computed once and cached: the zoom is truncated to a whole number and a missing status gives
     * 0, so zoom 15.8 yields fromZoom(15). Once set, later zoom changes are not picked up here.
     */
    public MapScale getScale() {
        if (scale == null) {
            CameraStatus s = getMapStatus();
            float z = s == null ? 0.0f : (int) s.getZoom();
            scale = MapScale.fromZoom(z);
        }
        return scale;
    }

    protected abstract void init(Context context, View mapView, Bundle savedState, boolean refresh);

    /**
     * A null argument is ignored, so this cannot clear an existing listener.
     */
    public void setListener(MapStatusListener listener) {
        if (listener != null) this.listener = listener;
    }

    public abstract void onSaveInstanceState(Bundle savedState);

    public abstract void showInfoWindow(View view, GeoPoint position, int yOffset);

    public abstract void moveTo(GeoPoint position, float delta, int duration);

    /**
     * Converts a pixel in the map view to a coordinate; MarkerMergeManager and AdapterTask treat a
     * null result as no projection and skip their work.
     */
    public abstract GeoPoint pointToLatLng(Point position);

    public abstract PolylineOverlay createOverlay(PolylineOverlayOptions options);

    public abstract void animateTo(CameraStatus cameraStatus, int duration);

    /**
     * Receives the library-specific marker options built by MarkerMergeManager and returns the
     * native object that a MarkerOverlay wraps.
     */
    public abstract Object addOverlay(Object o);

    public abstract void setClickListener(OnMapActionListener listener);

    public abstract void setOverlayListener(OverlayClickListener listener);

    public abstract void setLoadListener(MapLoadListener listener);

    public abstract void setMyLocationData(float accuracy, GeoPoint position, float direction);

    public abstract void setLocationMode(MapMode mapMode, boolean follow, Object clip);

    public abstract void setEnabled(boolean enabled);

    public abstract void removeOverlay(Object o);

    public abstract void showScaleControl(boolean shown);

    public abstract void recycle();

    public abstract void showZoomControls(boolean active);

    public abstract void zoomIn(int duration);

    public abstract void setRotateEnabled(boolean enabled);

    public abstract boolean canZoomIn();

    /**
     * May return null; getScale, createGrid and the MarkerMergeManager constructor check for that
     * before reading zoom or center.
     */
    public abstract CameraStatus getMapStatus();

    public abstract void setOverlookEnabled(boolean visible);

    public abstract void hideInfoWindow();

    public abstract void showCompass(boolean enable);

    public abstract void onLowMemory();

    public abstract void setMyLocationEnabled(boolean enabled);

    public abstract void setMyLocationButtonEnabled(boolean enabled);

    public abstract void setScrollEnabled(boolean enabled);

    public abstract void setMapType(int mapType);

    /**
     * 截取地图当前画面，结果交给 listener.onSnapshotReady
     */
    public abstract void snapshot(MapLoadListener listener);

    /**
     * 地图已创建并可以显示
     */
    public boolean isReady() {
        return shown && getMapObject() != null;
    }
}
