/*
 * Puts a Google Maps MapView behind BaseMapAdapter. init checks Play Services, binds the MapView
 * and its GoogleMap, and registers the camera callback, and most later calls do nothing while
 * googleMap or uiSettings is null. Lifecycle calls go to the MapView and to a MapLocationSource,
 * which is made when my-location is switched on and is fed by setMyLocationData. Overlay, camera
 * and gesture calls map directly onto GoogleMap and UiSettings. Click and load listeners are
 * bridged through small callback classes in this package, and the load path runs a
 * GoogleSnapshotTask.
 */
package com.bririrex.app.sdk.map.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.cluster.MapDefaults;
import com.bririrex.app.sdk.cluster.MapLoadListener;
import com.bririrex.app.sdk.cluster.MapMode;
import com.bririrex.app.sdk.cluster.MapProvider;
import com.bririrex.app.sdk.cluster.OnMapActionListener;
import com.bririrex.app.sdk.cluster.OverlayClickListener;
import com.bririrex.app.sdk.bz.map.exception.MapException;
import com.bririrex.app.ui.activity.MapLocationSource;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlayOptions;
import com.bririrex.app.sdk.utils.Logger;

public class GoogleMapAdapter extends BaseMapAdapter {
	/**
	 * Shared log tag, also used by the camera callback and the snapshot classes.
	 */
	static String TAG = "GoogleMapAdapter";
	/**
	 * Made by setMyLocationEnabled, resumed and paused along with the adapter, and dropped in
	 * onDestroy; setMyLocationData pushes fixes into it.
	 */
	private MapLocationSource locationSource;
    
	/**
	 * Package-visible so the camera and snapshot helpers can reach the map; it stays null when
	 * init fails.
	 */
	GoogleMap googleMap;
	MapView mapView;
	private UiSettings uiSettings;
    private MapMode mapMode = MapMode.NORMAL;//设置定位默认状态
    /**
     * Last fix from setMyLocationData; until one arrives, updateMyLocation seeds it from the
     * camera target.
     */
    private com.bririrex.app.sdk.bz.map.model.GeoPoint locationLatLng;
    /**
     * Kept so that a repeated init can dismiss the earlier Play Services error dialog before it
     * shows a new one.
     */
    private Dialog errorDialog;
    
	public GoogleMapAdapter(Context context, View view, Bundle bundle,boolean showErrorDialog) {
		super(context, view, bundle,showErrorDialog);
	}
	/**
	 * Order matters here: Play Services is checked before any MapView call, and onCreate must run
	 * before getMap. Every failure path after the type check leaves enabled false, and it becomes
	 * true only once a GoogleMap is obtained.
	 */
	@Override
	protected void init(Context context, View mapView, Bundle bundle,boolean showErrorDialog) {
	    if(mapView == null || !(mapView instanceof MapView)){
	        Logger.error(TAG, "initgoogleMap invalid error");
	        return;
	    }
	    
	    if(errorDialog != null) {
	        errorDialog.dismiss();
	        errorDialog = null;
	    }
	    
        // 检查是否支持Google Map
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
        	enabled = false;
        	// getErrorDialog needs an Activity, so the context must be one when showErrorDialog is
        	// true; 10 is the request code reported back to it.
        	if(showErrorDialog) {
	            // 弹出提示出错的对话框
	            errorDialog = GooglePlayServicesUtil.getErrorDialog(result, (Activity) context,
	            		 10/* request code */);
	            errorDialog.show();
        	}
            return;
        }

		this.mapType = MapProvider.Google;
		this.mapView = (MapView) mapView;
		this.mapView.onCreate(bundle);
		this.googleMap = this.mapView.getMap();
		if (googleMap == null) {
			Logger.error(TAG, "get googleMap is null by mapView");
			enabled = false;
			return;
		}
		
		enabled = true;
		//初始化地图
		MapsInitializer.initialize(context);
		this.uiSettings = googleMap.getUiSettings();
		// shown has to be set before initCameraListener, because its checkInitialized call would
		// otherwise throw and skip registering the listener.
		this.shown = true;
		
		initCameraListener();
	}

	private void initCameraListener() {
		try {
			// If the map isn't ready, the MapException is swallowed and no camera listener is
			// registered.
			checkInitialized();
		} catch (MapException e) {
			return;
		}
		
		googleMap.setOnCameraChangeListener(new GoogleCameraChangeCallback(this));
	}
	
	@Override
	public void onResume() {
		// The googleMap guard means a MapView whose getMap returned null gets no lifecycle calls
		// after onCreate.
		if (mapView != null && googleMap != null) {
			this.mapView.onResume();
		}
		if(locationSource != null) {
			locationSource.resume();
		}
	}

	@Override
	public void onPause() {
		if (mapView != null && googleMap != null) {
			this.mapView.onPause();
		}
		if(locationSource != null) {
			locationSource.pause();
		}
	}

	@Override
	public void onDestroy() {
		if (mapView != null && googleMap != null) {
			this.mapView.onDestroy();
		}
		locationSource = null;
	}

    @Override
    public Object getMapObject() {
        return googleMap;
    }
    
	@Override
	public View getMapView() {
		return mapView;
	}

	@Override
	public Object getMapController() {
		return uiSettings;
	}

	@Override
	public Object addOverlay(Object overlay) {
		// Options objects are matched by runtime class, and the returned Circle, Marker and so on
		// is what removeOverlay later accepts. The result is null for null input, no map, or an
		// unknown type.
		Object result = null;
	    if (overlay == null || googleMap == null) {
            return result;
        }
	    
        if (overlay instanceof CircleOptions) {
            result = googleMap.addCircle((CircleOptions) overlay);
        }else if (overlay instanceof MarkerOptions) {
            result = googleMap.addMarker((MarkerOptions) overlay);
        }else if (overlay instanceof GroundOverlayOptions) {
            result = googleMap.addGroundOverlay((GroundOverlayOptions) overlay);
        }else if (overlay instanceof PolygonOptions) {
            result = googleMap.addPolygon((PolygonOptions) overlay);
        }else if (overlay instanceof PolylineOptions) {
            result = googleMap.addPolyline((PolylineOptions) overlay);
        }else if (overlay instanceof TileOverlayOptions) {
            result = googleMap.addTileOverlay((TileOverlayOptions) overlay);
        }else {
            Logger.error(TAG, "google map addOverlay fail");
        }
        return result;
	}
	
    @Override
    public void removeOverlay(Object overlay) {
        if (overlay == null || googleMap == null) {
            return;
        }
        // Anything other than the six Google shape types falls through with no effect.
        if (overlay instanceof Circle) {
            ((Circle) overlay).remove();
        }else if (overlay instanceof Marker) {
            ((Marker) overlay).remove();
        }else if (overlay instanceof GroundOverlay) {
            ((GroundOverlay) overlay).remove();
        }else if (overlay instanceof Polygon) {
            ((Polygon) overlay).remove();
        }else if (overlay instanceof Polyline) {
            ((Polyline) overlay).remove();
        }else if (overlay instanceof TileOverlay) {
            ((TileOverlay) overlay).remove();
        }
    }
	
    @Override
    public com.bririrex.app.sdk.bz.map.model.GeoPoint pointToLatLng(Point point) {
        com.bririrex.app.sdk.bz.map.model.GeoPoint result = null;
        if (point == null || googleMap == null) {
            return result;
        }
        // The projection follows the current camera, so one screen point gives different
        // coordinates after a pan or zoom.
        Projection proj = googleMap.getProjection();
        if (proj == null) {
            Logger.error(TAG, "fromScreenLocation fail : ggMap.getProjection == null");
        }else {
            result = new com.bririrex.app.sdk.bz.map.model.GeoPoint(proj.fromScreenLocation(point));
        }
        return result;
    }

	@Override
	public void recycle() {
        if(googleMap != null) {
            // clear removes every shape on the map, including those from addOverlay and
            // createOverlay.
            googleMap.clear();
        }
	}

	/**
	 * Ready means init got far enough to set shown and obtain a GoogleMap.
	 */
	public void checkInitialized() throws MapException {
		if (!shown || googleMap == null) {
			Logger.error(TAG, "GoogleMap is not been inited!");
			throw new MapException("GoogleMap is not been inited!");
		}
	}

	@Override
	public void showInfoWindow(View view,com.bririrex.app.sdk.bz.map.model.GeoPoint point,int mode) {

	}

	@Override
	public void moveTo(com.bririrex.app.sdk.bz.map.model.GeoPoint point, float level,
			int millis) {
		if (googleMap == null) {
			return;
		}

		CameraUpdate update = null;
		// With no point only the zoom changes; for example, moveTo(null, 15f, 300) zooms to 15
		// around the current centre over 300 ms.
		if(point == null) {
			update = CameraUpdateFactory.zoomTo(level);
		}else {
			// level小于2.0时只移动中心点，不改变缩放级别
			if (level < 2.0f) {
				update = CameraUpdateFactory.newLatLng(point.toGoogleLatLng());
			} else {
				update = CameraUpdateFactory.newLatLngZoom(point.toGoogleLatLng(), level);
			}
		}
		
		if (update != null) {
			// Durations under 1 ms are raised to 1, so millis 0 still animates, in effect as a
			// jump.
			int duration = (millis < 1) ? 1 : millis;
			googleMap.animateCamera(update, duration, null);
		}
	}

	@Override
	public void animateTo(com.bririrex.app.sdk.bz.map.model.CameraStatus mapStatus, int millis) {
	    if(mapStatus == null || googleMap == null){
	        return;
	    }
	    CameraUpdate update = CameraUpdateFactory.newCameraPosition(mapStatus.getGoogle(googleMap.getCameraPosition()));
	    if(update != null){
	        int duration = (millis < 1) ? 1 : millis;
	        googleMap.animateCamera(update, duration, null);
	    }
	}

	@Override
	public void setEnabled(boolean enable) {
        if (uiSettings != null) {
            uiSettings.setAllGesturesEnabled(enable);
        }
	}

	@Override
	public void showScaleControl(boolean shown) {
	    
	}
	
	@Override
	public void showZoomControls(boolean enable) {
        if (uiSettings != null) {
            uiSettings.setZoomControlsEnabled(enable);
        }
	}

	@Override
	public void setRotateEnabled(boolean enable) {
        if (uiSettings != null) {
            uiSettings.setRotateGesturesEnabled(enable);
        }
	}

	@Override
	public void setOverlookEnabled(boolean visible) {
        if (uiSettings != null) {
            uiSettings.setTiltGesturesEnabled(visible);
        }
	}

	@Override
	public void showCompass(boolean visible) {
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(visible);
        }
	}
	@Override
	public void setMyLocationEnabled(boolean enable) {
	    if(googleMap != null){
	        // A new MapLocationSource is created only when turning my-location on while it is off,
	        // so an existing source is never replaced mid-use.
	        if(!googleMap.isMyLocationEnabled() && enable){
	            locationSource = new MapLocationSource();
	            googleMap.setLocationSource(locationSource);
	        }

	        googleMap.setMyLocationEnabled(enable);
	    }
	}
	@Override
	public void setMyLocationButtonEnabled(boolean enable) {
        if (uiSettings != null) {
            uiSettings.setMyLocationButtonEnabled(enable);
        }
	}

	@Override
	public void zoomIn(int zoom) {
	    if(googleMap != null){
	        // The argument is used as the animation duration in ms, clamped to at least 1, and
	        // each call zooms in by one level.
	        int duration = (zoom < 1) ? 1 : zoom;
	        googleMap.animateCamera(CameraUpdateFactory.zoomIn(), duration, null);
	    }
	}
	
	@Override
	public boolean canZoomIn() {
        boolean visible = false;
        if (googleMap != null) {
            // True only while zoom is strictly below the cap; with a cap of 20, zoom 19.5 gives
            // true and zoom 20 gives false.
            visible = MapDefaults.ZOOM_RANGE_ALT[1] > googleMap.getCameraPosition().zoom;
        }
        return visible;
	}
	
	@Override
	public CameraStatus getMapStatus() {
	    if(googleMap == null){
	        return null;
	    }
        CameraStatus status = new CameraStatus(googleMap.getCameraPosition());
		return status;
	}
	@Override
	public void setLocationMode(MapMode mode, boolean img, Object object) {
		if (googleMap != null && mode != null) {
			// The mode is stored first because updateMyLocation reads mapMode when it recentres.
			mapMode = mode;
			updateMyLocation(img,object);
		}
	}
	
	
	
	/** 按定位模式把地图移动到当前定位点 */
	private void updateMyLocation(boolean img, Object object) {
		if (this.googleMap == null) {
			return;
		}
		
		// Before any setMyLocationData call, the current camera target is used as the location, so
		// recentring lands where the camera already is.
		if (locationLatLng == null) {
			locationLatLng = new com.bririrex.app.sdk.bz.map.model.GeoPoint(googleMap.getCameraPosition().target);
		}
		
		Logger.error(TAG, "updateMyLocation mLocationLatlng = " + locationLatLng.toString() + ", mLocationLatlng.toGoogleLatLng() = " + locationLatLng.toGoogleLatLng());
		// moveCamera jumps without animating. FOLLOWING and COMPASS both just recentre, and NORMAL
		// leaves the camera alone.
		if (mapMode == MapMode.FOLLOWING) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(locationLatLng.toGoogleLatLng()));
		} else if (mapMode == MapMode.COMPASS) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(locationLatLng.toGoogleLatLng()));
		} else if (mapMode == MapMode.COMPASS) {
		}
	}

	@Override
	public void setMyLocationData(float accuracy, com.bririrex.app.sdk.bz.map.model.GeoPoint geoPoint, float bearing) {
		if (googleMap == null || geoPoint == null) {
			return;
		}

		// Stored before the recentring below so that it uses this new fix.
		locationLatLng = geoPoint;
		// The provider string only labels the Location, and bearing and accuracy are carried along
		// to the location source.
		Location location = new Location("setMyLocationData");
		location.setLatitude(geoPoint.latitude);
		location.setLongitude(geoPoint.longitude);
		location.setBearing(bearing);
		location.setAccuracy(accuracy);
		// If my-location was never switched on there is no source, so the fix only moves the
		// camera.
		if(locationSource != null) {
			locationSource.onLocationUpdate(location);
		}

		updateMyLocation(false,null);
	}
    @Override
    public void setLoadListener(MapLoadListener listener) {
        if (googleMap == null || listener == null) {
            return;
        }
        // The task calls listener.onMapLoaded through the SDK handler, then snapshots about 1.8 s
        // later and delivers the bitmap to listener.onSnapshotReady.
        new GoogleSnapshotTask(this, "google_snapshot", listener).start();
    }
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        if(mapView == null || googleMap == null){
            return;
        }
        // Errors from the MapView's state saving are logged and swallowed, so they never reach the
        // caller.
        try {
            mapView.onSaveInstanceState(savedState);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }
    @Override
    public void onLowMemory() {
        if(mapView != null && googleMap != null){
            mapView.onLowMemory();
        }
    }
    
    /**
     * Called by GoogleCameraChangeCallback to enforce the zoom cap; Builder(pos) copies target,
     * tilt and bearing, and the 1 ms duration makes the correction nearly instant.
     */
    public void animateZoom(CameraPosition pos,float zoom){
        if(pos == null || googleMap == null){
            return;
        }
        CameraPosition newPos = new CameraPosition.Builder(pos).zoom(zoom).build();
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(newPos);
        if(update != null){
            googleMap.animateCamera(update, 1, null);
        }
    }
    
    @Override
    public void setOverlayListener(OverlayClickListener listener) {
        // This is guarded by isEnabled rather than a null check, and init sets enabled true only
        // after obtaining a GoogleMap. Each call replaces the map's previous marker listener.
        if(listener == null || !isEnabled()){
            return;
        }
        googleMap.setOnMarkerClickListener(new GoogleMarkerClickCallback(this, listener));
    }
    
    @Override
    public void setClickListener(OnMapActionListener listener) {
       if(listener == null || !isEnabled()){
           return;
       }
       googleMap.setOnMapClickListener(new GoogleMapClickCallback(this, listener));
    }
	
    @Override
    public void setScrollEnabled(boolean enable) {
        if (uiSettings != null) {
            uiSettings.setScrollGesturesEnabled(enable);
        }
    }

    @Override
    public void setMapType(int mapType) {
        if (googleMap != null) {
            googleMap.setMapType(mapType);
        }
    }

    @Override
    public void snapshot(final MapLoadListener listener) {
        if (googleMap != null && listener != null) {
            googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(android.graphics.Bitmap bitmap) {
                    listener.onSnapshotReady(bitmap);
                }
            });
        }
    }

    @Override
	public com.bririrex.app.sdk.bz.map.model.PolylineOverlay createOverlay(PolylineOverlayOptions options) {
	    if(options == null || googleMap == null){
            return null;
        }
	    
        // The Google Polyline and options.getData() are wrapped together, and recycle's clear also
        // removes the line from the map.
        return new com.bririrex.app.sdk.bz.map.model.PolylineOverlay(googleMap.addPolyline(options.getGoogleOptions()),options.getData());
	}
    @Override
    public void hideInfoWindow() {
        
    }

}
