/*
 * Builds a VMapView in a Robolectric activity and checks the adapter it returns for both the Baidu
 * and the Google engine. The checks cover adding a marker and a polyline, sending a tap to the
 * overlay listener or the map-click listener, and moving or turning the camera without a target.
 * showMap lays out both the wrapper and the engine's own map view at 480 by 480 pixels and centres
 * on start at zoom 16. This gives the taps and camera checks known reference values. The engine
 * flag is static, so each test sets it and restoreEngine puts back the value captured when the
 * test instance was made. The last test compares GeoPoint's Google coordinates with PositionUtil's
 * conversion for a mainland city and for Hong Kong.
 */
package com.bririrex.app.sdk.map.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlayOptions;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlay;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.ui.widget.VMapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The dual-engine map as the screens use it: VMapView picks the engine by SdkConfig.useGoogleMap,
 * and its adapter takes a marker and a polyline and reports a tap on the marker.
 */
@RunWith(RobolectricTestRunner.class)
public class MapAdapterTest {
    private GeoPoint start;
    /**
     * Read when JUnit creates the test instance, before any test method changes the flag.
     */
    private final boolean engine = SdkConfig.useGoogleMap;

    @After
    public void restoreEngine() {
        SdkConfig.useGoogleMap = engine;
    }

    @Test
    public void baiduMapTakesMarkerAndLineAndReportsMarkerClick() {
        SdkConfig.useGoogleMap = false;
        start = new GeoPoint(22.5400, 113.9500, 0);
        BaseMapAdapter adapter = showMap();
        assertTrue(adapter instanceof BaiduMapAdapter);
        // The marker is built with the engine's own options and LatLng type, so addOverlay takes
        // engine-specific objects and returns the engine's marker.
        Object marker = adapter.addOverlay(new com.baidu.mapapi.map.MarkerOptions().position(start.toBaiduLatLng()));

        checkMarkerLineAndClick(adapter, marker);
    }

    @Test
    public void googleMapTakesMarkerAndLineAndReportsMarkerClick() {
        SdkConfig.useGoogleMap = true;
        start = new GeoPoint(22.5400, 113.9500, 0);
        BaseMapAdapter adapter = showMap();
        assertTrue(adapter instanceof GoogleMapAdapter);
        Object marker = adapter.addOverlay(new com.google.android.gms.maps.model.MarkerOptions().position(start.toGoogleLatLng()));

        checkMarkerLineAndClick(adapter, marker);
    }

    @Test
    public void googleMapZoomsInPlaceWithoutAPoint() {
        SdkConfig.useGoogleMap = true;
        start = new GeoPoint(22.5400, 113.9500, 0);
        BaseMapAdapter adapter = showMap();
        com.google.android.gms.maps.GoogleMap map = (com.google.android.gms.maps.GoogleMap) adapter.getMapObject();
        com.google.android.gms.maps.model.LatLng centre = map.getCameraPosition().target;

        // As the track screens show the whole country.
        adapter.moveTo(null, 3.5f, 1);

        // Passing null as the point changes only the zoom. Zoom becomes 3.5, and the centre stays
        // where showMap put it, to within 1e-9 degrees.
        assertEquals(3.5f, map.getCameraPosition().zoom, 0.01f);
        assertEquals(centre.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(centre.longitude, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void googleMapTurnsInPlaceWithoutACentre() {
        SdkConfig.useGoogleMap = true;
        start = new GeoPoint(22.5400, 113.9500, 0);
        BaseMapAdapter adapter = showMap();
        com.google.android.gms.maps.GoogleMap map = (com.google.android.gms.maps.GoogleMap) adapter.getMapObject();
        com.google.android.gms.maps.model.LatLng centre = map.getCameraPosition().target;

        // Only the turn and the tilt are given; the centre and the zoom stay.
        adapter.animateTo(CameraStatus.create(30f, 20f), 1);

        assertEquals(30f, map.getCameraPosition().bearing, 0.01f);
        // The zoom stays at the 16 set by showMap.
        assertEquals(16f, map.getCameraPosition().zoom, 0.01f);
        assertEquals(centre.latitude, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void baiduMapZoomsInPlaceWithoutAPoint() {
        SdkConfig.useGoogleMap = false;
        start = new GeoPoint(22.5400, 113.9500, 0);
        BaseMapAdapter adapter = showMap();
        com.baidu.mapapi.map.BaiduMap map = (com.baidu.mapapi.map.BaiduMap) adapter.getMapObject();
        com.baidu.mapapi.model.LatLng centre = map.getMapStatus().target;

        adapter.moveTo(null, 3.5f, 1);

        // The same null-point move on the Baidu map also leaves the centre where it was.
        assertEquals(3.5f, map.getMapStatus().zoom, 0.01f);
        assertEquals(centre.latitude, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(centre.longitude, map.getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void googleMapUsesGcj02InsideChinaAndGpsInHongKong() {
        GeoPoint shenzhen = new GeoPoint(22.5400, 113.9500, 0);
        GeoPoint hongKong = new GeoPoint(22.2800, 114.1600, 0);

        // The longitude must move by more than 0.003 degrees, so the check cannot pass if
        // toGoogleLatLng leaves a mainland point unconverted.
        double[] gcj = PositionUtil.convertCoordinate(22.5400, 113.9500, 0, 2);
        assertEquals(gcj[0], shenzhen.toGoogleLatLng().latitude, 1e-9);
        assertEquals(gcj[1], shenzhen.toGoogleLatLng().longitude, 1e-9);
        assertTrue(Math.abs(gcj[1] - 113.9500) > 0.003);
        // Hong Kong coordinates come back exactly as given.
        assertEquals(22.2800, hongKong.toGoogleLatLng().latitude, 1e-9);
        assertEquals(114.1600, hongKong.toGoogleLatLng().longitude, 1e-9);
    }

    private BaseMapAdapter showMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VMapView mapView = new VMapView(activity);
        activity.setContentView(mapView, new ViewGroup.LayoutParams(480, 480));
        BaseMapAdapter adapter = mapView.getAdapter();
        // Both views are measured and laid out at 480 by 480 directly. This puts the map centre at
        // pixel (240, 240), which the taps below depend on.
        layout(mapView);
        layout(adapter.getMapView());
        adapter.moveTo(start, 16, 1);
        return adapter;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 480);
    }

    private void checkMarkerLineAndClick(BaseMapAdapter adapter, Object marker) {
        // Wraps the engine's marker so an extra can be attached. The overlay listener reads the
        // same key back on a tap.
        MarkerOverlay overlay = new MarkerOverlay(marker);
        assertTrue(overlay.isValid());
        overlay.setExtra("anchor_key", "start");
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        points.add(start);
        points.add(new GeoPoint(22.5410, 113.9510, 0));
        points.add(new GeoPoint(22.5420, 113.9530, 0));
        // A three-point polyline with the track colour, width 6 and the data "drive". getData must
        // return that data.
        PolylineOverlay line = adapter.createOverlay(new PolylineOverlayOptions(points, MapStyles.getTrackColor(), 6, "drive"));
        assertNotNull(line);
        assertEquals("drive", line.getData());
        assertTrue(line.isVisible());

        final String[] clicked = new String[1];
        adapter.setOverlayListener(o -> {
            clicked[0] = o.getExtra("anchor_key");
            return true;
        });
        final GeoPoint[] mapClick = new GeoPoint[1];
        // The map-click hook records the position it gets. A tap on the marker must reach only the
        // overlay listener and leave mapClick null.
        adapter.setClickListener(new com.bririrex.app.sdk.cluster.OnMapActionListener() {
            @Override
            public boolean onMarkerClick(Object m) {
                return false;
            }

            @Override
            public void onMapClick(GeoPoint position) {
                mapClick[0] = position;
            }
        });

        // The marker sits on the centre; its image stands above its point.
        tap(adapter.getMapView(), 240, 235);
        assertEquals("start", clicked[0]);
        assertNull(mapClick[0]);

        // A tap near the bottom-left corner, away from the marker, must reach onMapClick instead.
        tap(adapter.getMapView(), 40, 440);
        assertNotNull(mapClick[0]);
        // Both in the engine's own coordinates: the tap is south-west of the marker.
        assertTrue(mapClick[0].lat < start.lat);
        assertTrue(mapClick[0].lng < start.lng);
    }

    private static void tap(View view, float x, float y) {
        // Sends a down and an up at the same pixel 50 ms apart straight through
        // dispatchTouchEvent, then recycles both events.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
