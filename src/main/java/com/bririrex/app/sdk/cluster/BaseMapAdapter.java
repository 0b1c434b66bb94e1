package com.bririrex.app.sdk.cluster;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.bririrex.app.sdk.bz.map.model.CameraStatus;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapScale;
import com.bririrex.app.sdk.bz.map.model.OverlayParams;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlay;

/**
 * Common base for the per-provider map wrappers. Subclasses supply the map-specific work through
 * the abstract methods.
 */
public abstract class BaseMapAdapter implements MapAdapterHost {
    protected Context context;
    protected Bundle savedState;
    protected boolean enabled = true;
    protected MapMode mode = MapMode.NORMAL;
    public boolean shown = false;
    public MapProvider mapType = null;
    public MapScale scale;
    public MapStatusListener listener;

    /**
     * init runs inside this constructor, before any subclass field initializers. A subclass's init
     * therefore must not rely on its own initialized fields.
     */
    public BaseMapAdapter(Context context, View mapView, Bundle savedState, boolean refresh) {
        this.context = context;
        this.savedState = savedState;
        this.init(context, mapView, savedState, refresh);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The zoom is truncated to a whole level, so 12.7 is treated like 12. With no map status, zoom
     * 0 is used. The result is cached until scale is reassigned.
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

    public void setListener(MapStatusListener listener) {
        // A null listener is ignored, so this cannot clear the current listener.
        if (listener != null) this.listener = listener;
    }

    public abstract void restoreState(Bundle savedState);

    public abstract void addView(View mapView, GeoPoint position, int interval);

    public abstract void moveTo(GeoPoint position, float delta, int duration);

    public abstract GeoPoint pointToLatLng(Point position);

    public abstract PolylineOverlay createOverlay(OverlayParams options);

    public abstract void animateTo(CameraStatus cameraStatus, int duration);

    public abstract Object convert(Object o);

    public abstract void setClickListener(OnMapActionListener listener);

    public abstract void setOverlayListener(OverlayClickListener listener);

    public abstract void setLoadListener(MapLoadListener listener);

    public abstract void rotateAround(float degree, GeoPoint leftTop, float offset);

    public abstract void changeMode(MapMode mapMode, boolean follow, Object clip);

    public abstract void setEnabled(boolean enabled);

    public abstract void removeOverlay(Object o);

    public abstract void setShown(boolean shown);

    public abstract void recycle();

    public abstract void setCompass(boolean active);

    public abstract void setZoomLevel(int zoomLevel);

    public abstract void setTraffic(boolean enabled);

    public abstract boolean hasTraffic();

    public abstract CameraStatus getMapStatus();

    public abstract void setScaleVisible(boolean visible);

    public abstract void update();

    public abstract void setMyLocation(boolean enable);

    public abstract void reset();

    public abstract void setZoomGesture(boolean enabled);

    public abstract void setScrollGesture(boolean enabled);
}
