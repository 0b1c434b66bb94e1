/*
 * Shows a map where the user picks a location, starting from coordinates and an address passed in
 * the intent extras. A given point is marked with a shadow and an icon through whichever map
 * provider SdkConfig selects. When no latitude was given, the first onResume starts a
 * current-location task. The is_from_reportedit flag turns on the suggestion list, the marker's
 * info window and the nearby-place line, while is_show_result shows the address bar and hides the
 * confirm menu item. Confirming either ends with the held data or sends the marker's point to
 * GeocodeTask. The overridden finish always returns RESULT_OK with that data, and back or up
 * return RESULT_CANCELED instead.
 */
package com.bririrex.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.VMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址界面.
 */
public class LocationChooseActivity extends AbsActionbarActivity implements View.OnClickListener {
    Context                context;
    MarkerOverlay          marker;
    /**
     * Required by isInvalidResult: confirming finishes only once this is true.
     */
    boolean                geocoded;
    int                    retryCount;
    private GeoPoint       point;

    private View           infoView;
    BaseMapAdapter         mapAdapter;
    private RelativeLayout bottomLayout;
    private View           addressBar;
    private TextView       addressText;
    private TextView       detailText;
    private TextView       confirmButton;

    private ListView       listView;
    private View           emptyView;

    /**
     * Report-edit mode: shows the suggestion list and map_bottom_layout, starts suggestions and
     * draws the info window.
     */
    boolean                fromReportEdit = false;
    /**
     * Result mode: showAddress shows the address bar, and the confirm menu item is hidden.
     */
    boolean                showResult     = false;

    String                 dataAddrs;
    String                 trafficAddr;
    int                    dataCityCode;
    /**
     * 0 means no coordinates were given. readIntentExtras then skips showPoint, and locateCurrent
     * may look up the device position.
     */
    double                 dataLat;
    double                 dataLnt;
    int                    gpsType;
    private boolean        gpsValid;

    List<String>           suggestions    = new ArrayList<String>();
    BaseAdapter            adapter;
    int                    mode;
    /**
     * Set by the clear menu item so finish sends empty values instead of the held data.
     */
    private boolean        cleared        = false;
    /**
     * Cleared on the first locateCurrent run, so the current position is looked up at most once
     * per activity instance.
     */
    private boolean        needLocate     = true;

    private final int      pageType       = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.locationchooseactivity);
        getSupportActionBar().setTitle(R.string.traffic_local);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);

        VMapView mapView = (VMapView) findViewById(R.id.locationmapview);
        mapAdapter = mapView.getAdapter();
        mapAdapter.showScaleControl(false);
        mapAdapter.showZoomControls(false);
        mapAdapter.showCompass(false);
        mapAdapter.setOverlookEnabled(false);
        mapAdapter.setRotateEnabled(false);

        addressBar = findViewById(R.id.addressBar);
        addressBar.setOnTouchListener(new ConsumeTouchListener(this));
        addressText = (TextView) findViewById(R.id.addrText);
        detailText = (TextView) findViewById(R.id.detail_text);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);

        infoView = View.inflate(context, R.layout.addrmarkeroverlay, null);

        listView = (ListView) findViewById(R.id.addrListview);
        adapter = new AddressListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AddrItemClickListener(this));

        emptyView = findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);

        // Extras are read only after the views and mapAdapter exist, because showPoint may use
        // mapAdapter right away. updateVisibility then relies on the fromReportEdit value read
        // here.
        readIntentExtras();
        updateVisibility();
    }

    /**
     * bottomLayout is visible in both modes, while the list and map_bottom_layout show only in
     * report-edit mode.
     */
    private void updateVisibility() {
        if (fromReportEdit) {
            bottomLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.map_bottom_layout).setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            findViewById(R.id.map_bottom_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 联想起始地址
     */
    final void startSuggest() {
        if (fromReportEdit) {
            TaskExecutor.execute(new AddressSuggestTask(this));
        }
    }

    /**
     * 读取bundle中的数据
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dataAddrs = bundle.getString("dataAddrs");
            dataCityCode = bundle.getInt("dataCityCode");
            trafficAddr = bundle.getString("trafficAddr");
            dataLat = bundle.getDouble("dataLat", 0);
            dataLnt = bundle.getDouble("dataLnt", 0);
            gpsType = bundle.getInt("gpsType", 0);
            fromReportEdit = bundle.getBoolean("is_from_reportedit", false);
            gpsValid = bundle.getBoolean("is_gps_valid", false);
            showResult = bundle.getBoolean("is_show_result", false);
        }
        // Suggestions start only if dataAddrs has a character other than '/': "//" starts none,
        // "A/B" does.
        if(dataAddrs != null && !TextUtils.isEmpty(dataAddrs.replaceAll("/", ""))){
            startSuggest();
        }
        if (dataLat != 0) {
            GeoPoint geoPoint = new GeoPoint(dataLat, dataLnt, gpsType);
            showPoint(geoPoint);
        }
    }

    /**
     * 定位当前位置
     */
    private void locateCurrent() {
        // Called from onResume, so only the first resume of an activity without a passed latitude
        // starts the lookup.
        if (needLocate && dataLat == 0) {
            needLocate = false;
            TaskExecutor.execute(new CurrentLocationTask(this));
        }
    }

    /**
     * 展示详细位置数据
     *
     * @param location
     */
    final void showAddress(LocationInfo location) {
        // A null location hides the bar. Report-edit mode also hides the bar but still fills both
        // texts, and result mode shows the bar with the full address only. In any other mode a
        // non-null location changes nothing.
        if (location == null) {
            addressBar.setVisibility(View.GONE);
        } else if (fromReportEdit) {
            addressBar.setVisibility(View.GONE);
            addressText.setText(location.getFullAddress());
            // The nearby line is shown only when business is non-null and its first entry is
            // non-null.
            if ((location.business != null && !location.business.isEmpty() && location.business.get(0) != null)) {
                detailText.setVisibility(View.VISIBLE);
                detailText.setText(String.format(getString(R.string.location_nearby), location.business.get(0)));
            } else {
                detailText.setVisibility(View.GONE);
            }
        } else if (showResult) {
            addressBar.setVisibility(View.VISIBLE);
            addressText.setText(location.getFullAddress());
            detailText.setVisibility(View.GONE);
        }
    }

    /**
     * 展示某个点
     *
     * @param geoPoint
     */
    final void showPoint(GeoPoint geoPoint) {
        // point is stored before the checks, so even a null point or a disabled map replaces the
        // one the locate button uses.
        point = geoPoint;
        if (point == null || !mapAdapter.isEnabled()) {
            return;
        }

        Object options;
        Object shadow;
        // Both branches build an icon marker and a shadow marker at the same point, with the
        // shadow anchored at (0.5, 0.53). In the Baidu branch, zIndex 1 over 0 keeps the icon
        // above the shadow.
        if (SdkConfig.useGoogleMap) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.locusage_icon_start);
            options = new MarkerOptions()
                    .position(point.toGoogleLatLng()).icon(descriptor);
            BitmapDescriptor shadowDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.lock_info_icon_shadow);
            shadow = new MarkerOptions()
                    .position(point.toGoogleLatLng()).icon(shadowDescriptor).anchor(0.5f, 0.53f);
        } else {
            com.baidu.mapapi.map.BitmapDescriptor descriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.locusage_icon_start);
            options = new com.baidu.mapapi.map.MarkerOptions()
                    .position(point.toBaiduLatLng()).icon(descriptor).zIndex(1);
            com.baidu.mapapi.map.BitmapDescriptor shadowDescriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.lock_info_icon_shadow);
            shadow = new com.baidu.mapapi.map.MarkerOptions()
                    .position(point.toBaiduLatLng()).icon(shadowDescriptor).anchor(0.5f, 0.53f).zIndex(0);
        }

        // The shadow is added before the icon, and only the icon's overlay is wrapped in marker
        // for later moves.
        mapAdapter.addOverlay(shadow);

        Object marker1 = mapAdapter.addOverlay(options);
        marker = new MarkerOverlay(marker1);
        mapAdapter.moveTo(point, 17, 1);

        // Map and locate-button listeners are bound here, so they are missing until showPoint gets
        // past its checks.
        bindMapListeners();

        refreshOverlay(); // 绘制到地图上
    }

    /**
     * 刷新图面标注
     */
    final void refreshOverlay() {
        // Draws only in report-edit mode and once a marker exists. The window is hidden first,
        // then shown again at the marker's current point.
        if (!fromReportEdit || marker == null) {
            return;
        }
        mapAdapter.hideInfoWindow();
        GeoPoint point = marker.getPoint();
        // The window is lifted above the point by marker_info_height plus 23 pixels, so a 40 px
        // height gives an offset of -63.
        int top = (int) (getSafeContext().getResources().getDimension(R.dimen.marker_info_height) + 23);
        mapAdapter.showInfoWindow(infoView, point, -top);
    }

    /**
     * 绑定地图事件
     */
    private void bindMapListeners() {
        findViewById(R.id.locate_btn).setOnClickListener(this);
        mapAdapter.setClickListener(new MapPoiListener(this));
    }

    /**
     * Any missing piece makes the result invalid: empty dataAddrs, no point, no marker, or no
     * finished geocode.
     */
    private boolean isInvalidResult() {
        if (StringUtils.isEmpty(dataAddrs) || point == null || marker == null || !geocoded) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // In result mode the confirm item is both hidden and disabled.
        if (showResult) {
            MenuItem menuAdd = menu.findItem(R.id.region_confirm);
            menuAdd.setVisible(false);
            menuAdd.setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm menu is inflated only outside report-edit mode.
        if (!fromReportEdit) {
            getMenuInflater().inflate(R.menu.region_confirm, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.region_confirm:
                confirmSelection();
                break;
            case R.id.region_clear:
                // cleared makes the overridden finish send an empty address and zero coordinates.
                cleared = true;
                finish();
                result = super.onOptionsItemSelected(item);
                break;
            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED, new Intent());
                // super.finish skips this class's finish, which would replace the cancelled result
                // with RESULT_OK and the held data. onBackPressed does the same.
                super.finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * A valid result finishes with RESULT_OK. Otherwise the marker's point goes to GeocodeTask and
     * the screen stays open, and with no marker or no point nothing happens.
     */
    private void confirmSelection() {
        if (!isInvalidResult()) {
            finish();
        } else if (marker != null) {
            GeoPoint point = marker.getPoint();
            if (point != null) {
                TaskExecutor.execute(new GeocodeTask(this, point));
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locate_btn:
                if (point != null) {
                    // Moves the marker back to the stored point and redraws its window. It then
                    // reschedules refreshRunnable for 500 ms later, removing any pending run first
                    // so quick taps leave only one.
                    marker.setPosition(point);
                    refreshOverlay();
                    mapAdapter.moveTo(point, -1, 1);
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, 500);
                }
                break;
            case R.id.confirm_btn:
                Logger.info("location_confirm_btn", "location_confirm_btn");
                confirmSelection();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        if (cleared) {
            intent.putExtra("dataAddrs", "");
            // The literal 0 makes these int extras, while the other branch stores doubles under
            // the same keys. trafficAddr and dataCityCode are not sent at all when cleared.
            intent.putExtra("dataLat", 0);
            intent.putExtra("dataLnt", 0);
            intent.putExtra("gpsType", gpsType);
        } else {
            intent.putExtra("dataAddrs", dataAddrs);
            intent.putExtra("trafficAddr", trafficAddr);
            intent.putExtra("dataCityCode", dataCityCode);
            intent.putExtra("dataLat", dataLat);
            intent.putExtra("dataLnt", dataLnt);
            intent.putExtra("gpsType", gpsType);
        }
        setResult(Activity.RESULT_OK, intent);

        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mapAdapter.onDestroy();
            // Errors from map or handler teardown are ignored so destruction continues.
            handler.removeAllMessages();
        } catch (Exception e) {}
    }

    /**
     * Memory, state-save, pause and resume events are each forwarded to mapAdapter.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapAdapter.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapAdapter.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapAdapter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapAdapter.onResume();
        // Tried on every resume, but needLocate limits the lookup to one run.
        locateCurrent();
    }

    /** 界面更新 */
    WeakHandler<LocationChooseActivity> handler = new LocationHandler(this, this);
    /**
     * Posted by the locate button. handler and this runnable are set by field initializers, so
     * both exist before onCreate runs.
     */
    Runnable                            refreshRunnable = new LocationRefreshRunnable(this);

}
