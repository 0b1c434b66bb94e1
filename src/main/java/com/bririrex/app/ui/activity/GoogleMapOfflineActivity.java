/*
 * Shows a Google map centred on a location read from the SDK, through a GoogleMapAdapter built in
 * the layout's map container. The map is used only when the adapter reports it as shown and
 * enabled. In that case initMap fetches the GoogleMap, installs a MapLocationSource fed with that
 * location and replaces the built-in locate button with a custom one. Every lifecycle call is
 * null-checked and forwarded to the adapter and the location source, so it is harmless when the
 * map never came up.
 */
package com.bririrex.app.ui.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.map.adapter.GoogleMapAdapter;

public class GoogleMapOfflineActivity extends AbsActionbarActivity{

	private MapLocationSource myLocationSource;
    private BaseMapAdapter mapProvider;
    private ImageView locateButton;
	private LocationInfo myLocation;

    GoogleMap map;
	LatLng latLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.common_google_map_usage);
        setContentView(R.layout.google_map_usage);

        setupMapView(savedInstanceState);
    }

    private void setupMapView(Bundle savedInstanceState) {
        locateButton = (ImageView) findViewById(R.id.main_locate_iv);
        View mapContainer = findViewById(R.id.view_mapcontainer);

        // savedInstanceState goes into the adapter so the map view can restore state that
        // onSaveInstanceState stored.
        mapProvider = new GoogleMapAdapter(this, mapContainer, savedInstanceState, true);

        // When this check fails, map and myLocationSource stay null and the locate button gets no
        // listener.
        if (mapProvider.shown && mapProvider.isEnabled()) {
            initMap();
            bindListeners();
        }
    }
    private void initMap() {
        if (map == null) {
			map = ((GoogleMap) mapProvider.getMapObject());

			// Must run before moveMapTo below, which uses latLng; the location source is created
			// first so moveMapTo can push a location into it.
			readMyLocation();
	    	myLocationSource = new MapLocationSource();
			map.setLocationSource(myLocationSource);
			map.setMyLocationEnabled(true);
			
		    // 取消内嵌定位按钮，使用自定义按钮显示当前位置
		    map.getUiSettings().setMyLocationButtonEnabled(false);

			moveMapTo(latLng, 15.0F);
		}
    }

	/**
	 * Reads location 0 from the media sync manager into myLocation and latLng and returns true
	 * only if one was found; on false, latLng keeps its previous value.
	 */
	final boolean readMyLocation(){
		boolean coverLocationOk = false;
		if (SdkManager.getInstance().mediaSyncManager != null) {
			myLocation = SdkManager.getInstance().mediaSyncManager.getLocation(0);
			if (myLocation != null) {
				latLng = myLocation.toGeoPoint().toGoogleLatLng();
				coverLocationOk = true;
			}
		}
		return coverLocationOk;
	}
	/**
	 * Does nothing when latlng is null. Otherwise it feeds a synthetic fix with 30 m accuracy to
	 * the location source so the my-location dot shows at that point, then moves the camera. A
	 * zoom of 0 or less keeps the current zoom level, and initMap passes 15.
	 */
	final void moveMapTo(LatLng latlng, float zoom) {
		if (latlng != null) {
			Location location = new Location("setMyLocationData");
			location.setLatitude(latlng.latitude);
			location.setLongitude(latlng.longitude);
			location.setAccuracy(30);
			myLocationSource.onLocationUpdate(location);
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			if (zoom <= 0) {
				map.moveCamera(CameraUpdateFactory.newLatLng(latlng));
			} else {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,zoom));
			}
		}
	}
    
    private void bindListeners() {
		locateButton.setOnClickListener(new GoogleMapOfflineClickListener(this));
	}
	
	@Override
	protected boolean requiresDevice() {
		return false;
	}
	
	@Override
    public void onBackPressed() {
        finish();
    }
	
    @Override
    protected void onDestroy() {
		// Teardown errors are swallowed so super.onDestroy still runs when an Exception is thrown.
		try {
			if (map != null) {
				map.setMyLocationEnabled(false);
			}
			if (mapProvider != null) {
				mapProvider.onDestroy();
			}
			myLocationSource = null;
			map = null;
		} catch (Exception e) {}

		super.onDestroy();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean eaten = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			eaten = true;
			break;
		default:
			eaten = super.onOptionsItemSelected(item);
			break;
		}
		return eaten;
	}

    @Override
    protected void onPause() {
        super.onPause();

        if (mapProvider != null) {
            mapProvider.onPause();
		}
		if (myLocationSource != null) {
			myLocationSource.pause();
		}
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mapProvider != null) {
            mapProvider.onResume();
		}
		if (myLocationSource != null) {
			myLocationSource.resume();
		}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapProvider != null) {
			mapProvider.onSaveInstanceState(outState);
		}
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapProvider != null) {
            mapProvider.onLowMemory();
		}
    }

}
