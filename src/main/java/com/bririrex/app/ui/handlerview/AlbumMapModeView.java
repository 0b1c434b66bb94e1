/*
 * Shows album content on a map with markers merged by a cluster manager, together with a
 * horizontal list. Construction inflates the layout and wires the list adapter; initMap then
 * configures the map, builds the cluster manager and binds listeners, running from the Bundle
 * constructor or, for the XML constructor, from setContainer. onShow starts a background load
 * while visible, and the lifecycle methods forward pause, resume, low memory, state saving and
 * destroy to the map adapter.
 */
package com.bririrex.app.ui.handlerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.event.cache.EventListCache;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.cluster.MarkerMergeManager;
import com.bririrex.app.sdk.cluster.MarkerViewAdapter;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.ImagePagerActivity;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.AlbumFragment;
import com.bririrex.app.ui.widget.VHorizontalListView;
import com.bririrex.app.ui.widget.VMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册地图模式View
 * 
 * 
 */
public class AlbumMapModeView extends AbsHandlerView {
    View                           rootView;
    private View                   mapView;
    private VHorizontalListView    listView;
    AlbumMapAdapter                adapter;
    List<GeoPoint>                 mapItems          = new ArrayList<GeoPoint>();
    MarkerMergeManager                             clusterManager;
    private BaseMapAdapter mapAdapter;
    private AlbumFragment          albumFragment;
    private MediaManager    mediaManager;
    /**
     * onDestroy clears every pending message on this handler before the map adapter is destroyed.
     */
    public WeakHandler<AlbumMapModeView> loadCallback      = new AlbumMapModeHolder(AlbumMapModeView.this, AlbumMapModeView.this);
    EventListCache  dataSource;
    private MarkerViewAdapter mapListener      = new AlbumMapMarkerAdapter(AlbumMapModeView.this);
    Context           ctx;
    private BitmapFactory.Options  decodeOptions;

    /**
     * Runs initMap right away; calling setContainer later as well would run initMap a second time
     * and replace the map adapter, cluster manager and listeners.
     */
    public AlbumMapModeView(Context context, Bundle savedInstanceState) {
        super(context);
        this.ctx = context;
        inflate(context, R.layout.layout_album_map_mode, AlbumMapModeView.this);
        rootView = findViewById(R.id.root_view);
        listView = (VHorizontalListView)findViewById(R.id.listview);
        listView.listView.setVerticalScrollBarEnabled(false);
        listView.listView.setHorizontalScrollBarEnabled(false);
        adapter = new AlbumMapAdapter(AlbumMapModeView.this);
        listView.setAdapter(adapter);
        initMap(savedInstanceState);
    }

    /**
     * Leaves the map unset: setContainer must run before onPause, onResume, onHide or
     * restoreState, which all dereference mapAdapter.
     */
    public AlbumMapModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        inflate(context, R.layout.layout_album_map_mode, AlbumMapModeView.this);
        rootView = findViewById(R.id.root_view);
        listView = (VHorizontalListView)findViewById(R.id.listview);
        listView.listView.setVerticalScrollBarEnabled(false);
        listView.listView.setHorizontalScrollBarEnabled(false);
        adapter = new AlbumMapAdapter(AlbumMapModeView.this);
        listView.setAdapter(adapter);
    }

    public void setContainer(AbsActionbarActivity activity, AbsFragment fragment, Bundle savedInstanceState) {
        super.setContainer(activity, fragment, savedInstanceState);
        // The cast means any fragment other than an AlbumFragment throws ClassCastException.
        albumFragment = (AlbumFragment)fragment;
        initMap(savedInstanceState);
    }

    private void initMap(Bundle savedInstanceState) {
        mediaManager = SdkManager.getInstance().configManager;
        dataSource = mediaManager.eventListCache;
        // 地图的初始化
        mapView = findViewById(R.id.map_view);
        // mapAdapter must come from the VMapView before the cluster manager and bindListeners use
        // it.
        mapAdapter = ((VMapView)findViewById(R.id.map_view)).getAdapter();
        mapAdapter.showScaleControl(false);
        mapAdapter.showZoomControls(false);
        mapAdapter.showCompass(false);
        mapAdapter.setRotateEnabled(false);
        mapAdapter.setOverlookEnabled(false);
        mapAdapter.moveTo(PositionUtil.getDefaultLocation(), 5.5f, 1);
        int normalWidth = ctx.getResources().getDimensionPixelSize(R.dimen.album_map_mode_item_icon_width);
        int normalHeight = ctx.getResources().getDimensionPixelSize(R.dimen.album_map_mode_item_icon_height);
        // normalWidth is passed for both marker dimensions; normalHeight only feeds the anchor and
        // the decode options.
        clusterManager = new MarkerMergeManager(mapAdapter, normalWidth, normalWidth);
        // The float cast comes before the divisions so they are not truncated: height 80 and width
        // 60 give 40 / 60 ≈ 0.67, where integer math would give 0.
        clusterManager.setAnchor((float)normalHeight / 2 / normalWidth, 1f);
        clusterManager.setAdapter(mapListener);
        decodeOptions = new BitmapFactory.Options();
        // Both out sizes are set to normalHeight; inPurgeable lets the system drop decoded pixels
        // under memory pressure on older Android releases.
        decodeOptions.outHeight = normalHeight;
        decodeOptions.outWidth = normalHeight;
        decodeOptions.inPurgeable = true;
        bindListeners();
    }

    private void bindListeners() {
        // Called last in initMap, so every listener is attached to the map adapter just
        // configured.
        mapAdapter.setListener(new AlbumMapModeDataListener(this));
        // 地图事件
        mapAdapter.setOverlayListener(new AlbumMapModeClickListener(this));
        // map hide
        mapAdapter.setClickListener(new AlbumMapModeHideListener(this));
    }

    /**
     * 以大图模式显示图片
     * 
     * @param items
     * @param position
     */
    final void openImagePager(List<PhotoItem> items, int position) {
        // File paths are copied in list order, so position indexes the same photo in imgUrls.
        String[] imgUrls = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            imgUrls[i] = items.get(i).filePath;
        }
        Intent intent = new Intent(ctx, ImagePagerActivity.class);
        intent.putExtra("imgs_extr", imgUrls);
        intent.putExtra("img_pos", position);
        ((Activity)ctx).startActivityForResult(intent, 0);
        rootView.setVisibility(View.GONE);
    }

    /**
     * Only a visible view reloads; the load runs on TaskExecutor, so results arrive after this
     * method returns.
     */
    public void onShow() {
        // 对显示状态进行处理
        if (this.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
            TaskExecutor.execute(new AlbumMapLoadTask(AlbumMapModeView.this));
        }
    }

    public void onDestroy() {
        // Pending messages are removed first so none arrive after the map is destroyed; any
        // exception, such as mapAdapter still being null when setContainer never ran, is
        // swallowed.
        try {
            loadCallback.removeAllMessages();
            mapAdapter.onDestroy();
        } catch (Exception e) {

        }
    }

    public void restoreState(Bundle savedInstanceState) {
        // Despite its name, this writes the map's state into the given bundle.
        mapAdapter.onSaveInstanceState(savedInstanceState);
    }

    public void onHide() {
        // Hiding is passed to the map adapter as a low-memory signal.
        mapAdapter.onLowMemory();
    }

    public void onPause() {
        super.onPause();
        mapAdapter.onPause();
    }

    public void onResume() {
        super.onResume();
        mapAdapter.onResume();
    }
}
