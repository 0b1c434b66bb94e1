/*
 * Wraps a Baidu MapView and its BaiduMap behind the BaseMapAdapter interface. It turns the
 * SDK-neutral GeoPoint, CameraStatus and MapMode types into Baidu calls and back. init is the base
 * class hook: it captures the MapView, BaiduMap and UiSettings, sets the zoom range, marks the
 * adapter shown and enabled, and installs a MapStatusListener. Many later methods check baiduMap,
 * mapView or uiSettings for null and do nothing when init failed. The package-private mapView,
 * baiduMap and TAG fields are read directly by MapStatusListener, SnapshotTask and
 * SnapshotRunnable, which handle camera events and the simulated map-loaded callback.
 */
package com.bririrex.app.sdk.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.cluster.MapDefaults;
import com.bririrex.app.sdk.cluster.MapLoadListener;
import com.bririrex.app.sdk.cluster.MapMode;
import com.bririrex.app.sdk.cluster.MapProvider;
import com.bririrex.app.sdk.cluster.OnMapActionListener;
import com.bririrex.app.sdk.cluster.OverlayClickListener;
import com.bririrex.app.sdk.bz.map.exception.MapException;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlayOptions;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlay;
import com.bririrex.app.sdk.utils.Logger;

import java.lang.reflect.Field;

/**
 * 百度地图适配器实现
 */
public class BaiduMapAdapter extends BaseMapAdapter {
    
    static String TAG = "BaiduMapAdapter";
    /**
     * Package-private so that the listener and snapshot classes in this package can read the view
     * size and the map directly. It stays null when init received anything other than a MapView.
     */
    MapView mapView;
    BaiduMap baiduMap;
    private UiSettings uiSettings;

    public BaiduMapAdapter(Context context, View mapView, Bundle savedInstanceState, boolean create) {
        super(context, mapView, savedInstanceState, create);
    }

    /**
     * Only a MapView is accepted; anything else, null included, is logged and leaves every field
     * unset, so later calls fall through their null checks. If the view yields no BaiduMap,
     * enabled is set to false and shown is never set, so checkReady keeps failing.
     */
    @Override
    protected void init(Context context, View symbol, Bundle savedInstanceState, boolean create) {
        if(symbol != null && symbol instanceof MapView){
            mapType = MapProvider.Baidu;
            mapView = (MapView) symbol;
            baiduMap = mapView.getMap();
            if(baiduMap == null){
                Logger.warn(TAG, "get baiduMap is null by mapView");
                enabled = false;
            }else{

                // Everything in this try is best effort: a failure in the window call or in the
                // reflection below is logged, and init still goes on to configure the map.
                try{
                    if(context instanceof Activity){
                        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                    //多实例支持，在百度初始化的基础上增加引用次数
                    com.baidu.platform.comapi.a_2 app = com.baidu.platform.comapi.a_2.a();
                    // Reads the private int field e of that singleton by reflection, then calls
                    // BMapManager.init() once for each value from e up to 100 inclusive. For
                    // example, e = 3 gives 98 calls, and any e above 100 gives none.
                    Field field = com.baidu.platform.comapi.a_2.class.getDeclaredField("e");
                    field.setAccessible(true);
                    int e = (Integer)field.get(app);
                    for(int geCount = e;geCount <= 100;geCount++){
                        BMapManager.init();
                    }
                }catch(Exception e){
                    Logger.error(TAG, e);
                }
                // setMaxAndMinZoomLevel takes the maximum first, so MapDefaults.ZOOM_RANGE is read
                // as {min, max}.
                baiduMap.setMaxAndMinZoomLevel(MapDefaults.ZOOM_RANGE[1], MapDefaults.ZOOM_RANGE[0]);
                enabled = true;
                uiSettings = baiduMap.getUiSettings();
                // shown must be true before registerStatusListener runs, because the checkReady
                // call inside it requires it.
                shown = true;

                registerStatusListener();
            }
        }else{
            Logger.warn(TAG, "initbuMap invalid error");
        }
    }
    
    /**
     * Installs the status listener only when checkReady passes. On a map that is not ready, the
     * exception is swallowed here after checkReady has logged it, so no error reaches the caller.
     */
    private void registerStatusListener(){
        try{
            checkReady();
        }catch(MapException e){
            return;
        }
        
        //滑动地图事件会更新状态和当前的比例尺
        baiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));
    }

    /**
     * The lifecycle methods forward to the MapView and do nothing if init never obtained one.
     */
    @Override
    public void onResume() {
        if(mapView != null){
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if(mapView != null){
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if(mapView != null){
            mapView.onDestroy();
        }
    }

    @Override
    public Object getMapObject() {
        return baiduMap;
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
    public Object addOverlay(Object o) {
        // Only OverlayOptions are added, and the returned Overlay is what removeOverlay later removes. A
        // null input or no map gives null.
        Overlay oRestult = null;
        if(o != null){
            if(baiduMap != null){
                if(o instanceof OverlayOptions){
                    oRestult = baiduMap.addOverlay((OverlayOptions)o);
                }else{
                    Logger.warn(TAG, "baidu map addOverlay fail");
                }
            }
        }
        return oRestult;
    }

    @Override
    public void removeOverlay(Object o) {
        // Only objects returned by addOverlay, which are Baidu Overlay instances, are removed;
        // null or any other type is ignored.
        if (o != null && o instanceof Overlay) {
            ((Overlay) o).remove();
        }
    }

    /**
     * Converts a screen pixel to a map coordinate through the current projection; a null point or
     * a missing projection gives null. A non-null point needs init to have set baiduMap.
     * MapStatusListener calls this on the view's corners to measure the scale.
     */
    @Override
    public GeoPoint pointToLatLng(Point pt) {
        GeoPoint geoPt = null;
        if(pt != null){
            com.baidu.mapapi.map.Projection projection = baiduMap.getProjection();
            if(projection == null){
                Logger.debug(TAG, "fromScreenLocation fail : bdMap.getProjection == null");
            }else{
                geoPt = new GeoPoint(projection.fromScreenLocation(pt));
            }
        }
        return geoPt;
    }

    @Override
    public void recycle() {
        if(baiduMap != null){
            baiduMap.clear();
        }
    }

    /**
     * 检查地图是否就绪，如果未就绪则抛异常
     * @throws MapException
     */
    public void checkReady() throws MapException{
        // Throws when init did not finish: either shown was never set or no BaiduMap was obtained.
        if(!shown || baiduMap == null){
            Logger.warn(TAG, "BaiduMap is not been inited!");
            throw new MapException("BaiduMap is not been inited!");
        }
    }
    
    @Override
    public void moveTo(GeoPoint geoPt, float zoom, int time) {
            if (baiduMap != null) {
                MapStatusUpdate mapStatusUpdate = null;
                // The update is chosen by input: a null point only zooms, a negative zoom only
                // recenters, and otherwise both happen at once. For example, moveTo(p, -1, 0) pans
                // to p with a 1 ms animation, and moveTo(null, 15, 300) zooms to 15 over 300 ms.
                if (geoPt == null){
                    mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoom);
                }else if(zoom < 0){
                    mapStatusUpdate = MapStatusUpdateFactory.newLatLng(geoPt.toBaiduLatLng());
                }else{
                    mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(geoPt.toBaiduLatLng(), zoom);
                }
                
                if (mapStatusUpdate != null) {
                    try {
                        //时间至少为1毫秒，否则报错
                        time = time < 1 ? 1 : time;
                        baiduMap.animateMapStatus(mapStatusUpdate, time);
                    } catch (Exception e2) {
                        Logger.error(TAG, e2);
                    }
                }
            }
    }

    @Override 
    public void animateTo(CameraStatus mapStatus, int time) { 

        if (mapStatus != null) { 
            if (baiduMap != null) { 
                
                // The whole CameraStatus is converted with toMapStatus and applied in one
                // animation; unlike moveTo, an exception from animateMapStatus reaches the caller.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus.toMapStatus());
                
                if (mapStatusUpdate != null) { 
                    //时间至少为1毫秒，否则报错 
                    time = time < 1 ? 1 : time; 
                    baiduMap.animateMapStatus(mapStatusUpdate, time); 
                }    
            } 
        } 
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the gesture settings change here: the parameter shadows the inherited enabled
        // field, so the value init stored there is kept.
        if(uiSettings != null){
            uiSettings.setAllGesturesEnabled(enabled);
        }
    }

    @Override
    public void showScaleControl(boolean enabled) {
        if(mapView != null){
            mapView.showScaleControl(enabled);
        }
    }

    @Override
    public void showZoomControls(boolean enabled) {
        if(mapView != null){
            mapView.showZoomControls(enabled);
        }
    }

    /**
     * 设置是否支持旋转手势
     */
    @Override
    public void setRotateEnabled(boolean enabled) {
        if(uiSettings != null){
			uiSettings.setRotateGesturesEnabled(enabled);
        }
    }

    /**
     * 设置是否支持俯视手势
     */
    @Override
    public void setOverlookEnabled(boolean visible) {
        if(uiSettings != null){
            uiSettings.setOverlookingGesturesEnabled(visible);
        }
    }

    @Override
    public void showCompass(boolean isCompass) {
        if(uiSettings != null){
            uiSettings.setCompassEnabled(isCompass);
        }
    }

    @Override
    public void setMyLocationEnabled(boolean display) {
        if(baiduMap != null){
            baiduMap.setMyLocationEnabled(display);
        }
    }

    @Override
    public void setMyLocationButtonEnabled(boolean gesture) {
        //不支持
    }

    @Override
    public void zoomIn(int delayTime) {
        if(baiduMap != null){
            delayTime = delayTime < 1 ? 1 : delayTime;
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn(), delayTime);
        }
    }

    @Override
    public boolean canZoomIn() {
        boolean result = false;
        if(baiduMap != null){
        	// True only while the current zoom is more than one level below the maximum. With a
        	// maximum of 21, zoom 19.5 gives true and zoom 20.2 gives false; without a map the
        	// result is false.
        	boolean maxLevel = baiduMap.getMaxZoomLevel() - 1 > baiduMap.getMapStatus().zoom;
        	result = maxLevel;
        }
        return result;
    }

    @Override
    public CameraStatus getMapStatus() {
        return baiduMap == null ? null : new CameraStatus(baiduMap.getMapStatus());
    }

    @Override
    public void setLocationMode(MapMode modeType, boolean locateEnable, Object markResource) {
        if(baiduMap != null){
            // FOLLOWING and COMPASS map to their Baidu modes; any other value, null included,
            // gives NORMAL.
            LocationMode mode = LocationMode.NORMAL;
            if (modeType == MapMode.FOLLOWING) {
                mode = LocationMode.FOLLOWING;
            } else if (modeType == MapMode.COMPASS) {
                mode = LocationMode.COMPASS;
            } else
                mode = LocationMode.NORMAL;
            // A non-null markResource must be a BitmapDescriptor, or the cast throws
            // ClassCastException.
            if(markResource == null){
                baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mode,
                        locateEnable, null));
            }else{
                baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mode,
                        locateEnable, (BitmapDescriptor) markResource));
            }
        }
    }

    @Override
    public void setMyLocationData(float number, GeoPoint geoPt, float direction) {
        if(baiduMap != null){
            // geoPt must be non-null; it is converted to Baidu coordinates, and the number
            // argument becomes the accuracy of the location data.
            LatLng ll = geoPt.toBaiduLatLng();
            MyLocationData locData = new MyLocationData.Builder()
            .accuracy(number)
            .direction(direction)
            .latitude(ll.latitude)
            .longitude(ll.longitude).build();
            baiduMap.setMyLocationData(locData);
        }
    }

    @Override
    public void showInfoWindow(View content, GeoPoint geoTop, int bottomY) {
        // Needs init to have set baiduMap, and geoTop must be non-null; the window is anchored at
        // geoTop with bottomY passed as the InfoWindow's y offset.
        InfoWindow mInfoWindow = new InfoWindow(content, geoTop.toBaiduLatLng(), bottomY);
        baiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void hideInfoWindow() {
        if(baiduMap != null){
            baiduMap.hideInfoWindow();
        }
    }

    @Override
    public void setLoadListener(MapLoadListener callback) {
        // With both a map and a callback present, a SnapshotTask thread waits for layout,
        // onMapLoaded then runs on the SDK handler, and a snapshot is taken 1800 ms later;
        // otherwise the callback is dropped.
        if(baiduMap != null){
            if(callback != null){
                //普通线程模拟onMapLoaded回调，警告这部分运行在子线程，回调给主线程
                new SnapshotTask(this, "baidu_snapshot", callback).start();
            }
        }
    
    } 

    @Override
    public void setOverlayListener(OverlayClickListener listener) {
        if(listener != null){
            // The listener is registered only while isEnabled() is true; otherwise it is dropped,
            // and this method must be called again once the map is usable.
            if(isEnabled()){
                baiduMap.setOnMarkerClickListener(new BaiduMarkerClickCallback(this, listener));
            }
        }
    }

    @Override
    public void setClickListener(OnMapActionListener listener) {
        if(listener != null){
            if(isEnabled()){
                baiduMap.setOnMapClickListener(new BaiduMapClickCallback(this, listener));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        if(uiSettings != null){
            uiSettings.setScrollGesturesEnabled(enabled);
        }
    }

    @Override
    public void setMapType(int mapType) {
        if(baiduMap != null){
            // The int goes straight to BaiduMap.setMapType, so callers must pass Baidu's map type
            // constants.
            baiduMap.setMapType(mapType);
        }
    }

    @Override
    public void snapshot(final MapLoadListener listener) {
        if(baiduMap != null && listener != null){
            baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(android.graphics.Bitmap bitmap) {
                    listener.onSnapshotReady(bitmap);
                }
            });
        }
    }

    @Override
    public PolylineOverlay createOverlay(PolylineOverlayOptions options) {
        if(options == null || baiduMap == null){
            return null;
        }
        // options.getOptions() must describe a polyline, because the returned overlay is cast to
        // Polyline; it is wrapped together with options.getData() so the caller gets both.
        return new PolylineOverlay((Polyline)baiduMap.addOverlay(options.getOptions()), options.getData());
    }
    
}
