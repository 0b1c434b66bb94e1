/*
 * Builds and caches the map adapter for this layout on the first call to getAdapter.
 * SdkConfig.useGoogleMap decides which map is built: a Google MapView or a Baidu MapView. The
 * chosen view is added as a child that fills the layout and is wrapped in the matching adapter.
 * Later calls return the cached adapter, so only one map child is ever added.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.maps.MapView;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.map.adapter.BaiduMapAdapter;
import com.bririrex.app.sdk.map.adapter.GoogleMapAdapter;

/**
 * 描述:支持Google和百度地图View.
 */
public class VMapView extends MapWrapLinear {
    /**
     * Null until the first getAdapter call, then reused for the life of the view.
     */
    BaseMapAdapter adapter;

    public VMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VMapView(Context context) {
        super(context);

    }

    /**
     * The map kind is fixed by the flag at the first call; changing SdkConfig.useGoogleMap later
     * has no effect on this view.
     */
    public BaseMapAdapter getAdapter() {
        if (adapter != null) {
            return adapter;
        }

        // Both branches share these MATCH_PARENT params, so the map child fills this layout in
        // both directions.
        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (SdkConfig.useGoogleMap) {//如果使用GoogleMap
            MapView googleMapView = new MapView(getContext());
            addView(googleMapView);
            googleMapView.setLayoutParams(LayoutParams);
            adapter = new GoogleMapAdapter(getContext(), googleMapView, null, true);
        } else {//百度
            com.baidu.mapapi.map.MapView baiduMapView = new com.baidu.mapapi.map.MapView(getContext());
            addView(baiduMapView);
            baiduMapView.setLayoutParams(LayoutParams);
            adapter = new BaiduMapAdapter(getContext(), baiduMapView, null, true);
        }
        return adapter;
    }
}
