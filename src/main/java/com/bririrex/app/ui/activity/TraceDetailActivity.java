/*
 * Shows one recorded motion track from the `Resfrag` passed in the intent. It shows a map with
 * event anchors and a moving centre marker, a bottom pager of up to four pages, and top buttons
 * for share and snapshot. `onCreate` reads the track and builds all views hidden. Then it either
 * starts a background `ResfragLoadTask` (a local track that needs server data) or calls
 * `setupContent` at once. `setupContent` fixes the page indexes, reveals the panels and starts the
 * GPS and track loading tasks. Markers are rebuilt on every `onResume` from the track's point
 * data; tapping one leads to `showPointDetail`, which inflates, fills and shows a top-anchored
 * dialog. Auto-play and snapshots share `trackPoints`, `sampleIndexes`, `playIndex` and the two
 * `NamedTimer` fields, which must be cancelled before being replaced and again on destroy.
 */
package com.bririrex.app.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapMarkerItem;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.map.model.MarkerCluster;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData.CarPropertyData;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.storage.CacheInfo;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.handlerview.MotionTrackInfoView;
import com.bririrex.app.ui.handlerview.SharePanelHandler;
import com.bririrex.app.ui.handlerview.TrackDetailView;
import com.bririrex.app.ui.handlerview.TrackInfoView;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.widget.DriveReportView;
import com.bririrex.app.ui.widget.MyViewPager;
import com.bririrex.app.ui.widget.PopupHelper;
import com.bririrex.app.ui.widget.TrackSnapshotView;
import com.bririrex.app.ui.widget.VMapView;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click listener for the top and map buttons, and as an event listener registered
 * with `TrackManager` for event 1052673 when the track is local.
 */
public class TraceDetailActivity extends AbsActionbarActivity implements View.OnClickListener, EventListener {
    private String fromActivity;
    /**
     * Read from the intent extra "from_which_mode" with a default of 1; the value 3 is the special
     * mode that hides share, delete and snapshot.
     */
    private int fromMode = 1;
	
	/**
	 * Point-detail dialog, created on first use in `showPointDialog` and reused; `onResume`
	 * dismisses it if still showing.
	 */
	BaseDialog af;
	private View pointView;
    private TextView pointTitle;
    private ImageView dismissIcon;
    private TextView countText;
    private TextView timeText;
    private TextView addressText;
    private TextView valueText;
    private TextView statText;
    private TextView elevationText;
    private TextView extraText;
    private ImageView pointIcon;
    VNetworkImageView thumbView;
    /**
     * Only set when a type 3 (photo) point layout is inflated; used to request a thumbnail of this
     * size from the remote path.
     */
    int thumbWidth, thumbHeight;
    private int markerSize;
    
	private VMapView mapView;
	public BaseMapAdapter mapAdapter;
	public View mapContent;
	
	//播放
	ImageView zoomButton, autoPlayButton;
    private MarkerOverlay centerMarker;
    MarkerOverlay selectedMarker;
    
	private View bottomPanel;
	private ImageView tab1Icon,tab2Icon,tab3Icon,tab4Icon;
	private MyViewPager viewPager;
    private TracePagerAdapter pagerAdapter;
	/**
	 * Page index given to `updateModeIcons` in `initViews`; 0 is the page that is not map,
	 * elevation or sensor, so tab1 is highlighted first.
	 */
	private int defaultIndex = 0;
	/**
	 * Defaults for four pages; `setupContent` rewrites them and uses -1 for a removed page.
	 * Example: invalid elevation gives pageCount 3, pageSensor 2, pageElevation -1; if sensors are
	 * also absent, pageCount becomes 2 and pageSensor -1.
	 */
	int pageMap = 1,pageElevation = 2,pageSensor = 3,pageCount = 4;
	
	//track信息
	Resfrag resfrag;
	MotionTrack track;
	TrackManager trackManager = null;
	/**
	 * 0 for the plain point layout, 1 for the photo layout; selects the dialog height in
	 * `showPointDialog`.
	 */
	private int layoutType = 0;
	/**
	 * Cleared and refilled by `buildMarkers` on every `onResume`, so it never accumulates
	 * duplicates across resumes.
	 */
	List<MapMarkerItem> markers = new ArrayList<MapMarkerItem>();
	TraceAnchorManager anchorManager = new TraceAnchorManager(this);
	/**
	 * Auto-play refuses to start while this is empty, which also keeps the timer period in
	 * `startAutoPlay` from dividing by zero.
	 */
	List<GeoPoint> trackPoints = new ArrayList<GeoPoint>();

	private boolean autoPlaying = false;
	private NamedTimer autoPlayTimer;
	int playIndex = 0;
	/**
	 * True when `onCreate` chose the server load path; photo points then use their remote path
	 * instead of a local file, as for remote tracks.
	 */
	private boolean fetchFromServer = false;
	/**
	 * Filled once by `buildSampleIndexes` and never cleared, so later auto-plays reuse the first
	 * sampling.
	 */
	List<Integer> sampleIndexes = new ArrayList<Integer>();
	List<LocationSnapshot> locations = new ArrayList<LocationSnapshot>();
	
	//截图
	CacheInfo cacheInfo;
	/**
	 * Target path for the snapshot JPEG, built in `onCreate` and handed to the snapshot screen.
	 */
	private String localUrl;
	TrackSnapshotView snapshotView;
	/**
	 * Loaded from `Prefs` in `setupContent`; set false and persisted the first time the tip shows,
	 * so the tip appears once per install.
	 */
	private boolean showFirstUseTip = true;
	PopupWindow tipPopup;
	private NamedTimer captureTipTimer;

    /**顶部按钮*/
	private ImageView backButton, shareButton, moreButton, deleteButton;
	ImageView snapshotButton;
	int currentPage = 0;
	DriveReportView driveReportView;
	TrackDetailView trackDetailView;
	TrackInfoView trackInfoView;
    MotionTrackInfoView motionTrackInfoView;
    private SharePanelHandler shareHandler;
	WeakHandler<TraceDetailActivity> weakHandler = new TraceDetailHandler(this, this);
	private LinkedList<Object> pendingItems = new LinkedList<>();
    private View.OnClickListener thumbClickListener = new TraceImageClickListener(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_detail);

        fromActivity = getIntent().getStringExtra("from_which_activity");
        fromMode = getIntent().getIntExtra("from_which_mode", 1);

        trackManager = TrackManager.getInstance(TraceDetailActivity.this);
        shareHandler = new SharePanelHandler(this, null);

        //数据
        resfrag = (Resfrag) getIntent().getParcelableExtra("extra_resfrag");
        // A missing "extra_resfrag" would fail here; `finish` guards against `resfrag` being null
        // for that case.
        track = resfrag.track;
        //截图bitmap
        SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss");
        // The name is "ST_" plus the track creation time as 14 digits (year to second) and ".jpg",
        // so each track gets its own file.
        String bitmapName = "ST_" + formater.format(Long.valueOf(track.createTime)) + ".jpg";
        // A valid BSSID places the file in that device's directory; otherwise the directory for a
        // null device is used.
        if (EventRecord.isValidBssid(track.devBssid)) {
            localUrl = StoragePaths.getDeviceDir(track.devBssid, 0) + bitmapName;
        } else {
            localUrl = StoragePaths.getDeviceDir((String) null, 0) + bitmapName;
        }

        // Must run before `setupContent`, which uses the pager adapter, tab icons and buttons
        // created here.
        initViews();

        //数据加载
        if(track.isNeedQueryFromSvr() && !isRemoteTrack()){
            fetchFromServer = true;
            loadResfrag();
        }else{
            setupContent();
        }
    }

    private boolean isSpecialMode(){
        return fromMode == 3;
    }
	
	private void loadResfrag(){
	    TaskExecutor.execute(new ResfragLoadTask(this));
	}
	
	/**
	 * Builds every view hidden: the bottom panel is gone and paging is disabled until
	 * `setupContent` turns them on, so a track still loading cannot be paged.
	 */
	private void initViews(){
        snapshotView = (TrackSnapshotView)findViewById(R.id.trace_snapshot_view);
		mapView = (VMapView)findViewById(R.id.imap);
        mapAdapter = mapView.getAdapter();
		mapContent = mapAdapter.getMapView();
		mapAdapter.showScaleControl(false);
		mapAdapter.showZoomControls(false);
		mapAdapter.setOverlookEnabled(false);
		mapAdapter.setRotateEnabled(false);
		mapAdapter.setOverlayListener(new TrackAnchorListener(this));
        driveReportView = new DriveReportView(this, 1);
        driveReportView.bindTrack(resfrag);

        trackDetailView = new TrackDetailView(this, resfrag);
        trackInfoView = new TrackInfoView(this, resfrag);
        motionTrackInfoView = new MotionTrackInfoView(this, track);
        //tab和page
		viewPager = (MyViewPager)findViewById(R.id.viewpager);
        pagerAdapter = new TracePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		bottomPanel = findViewById(R.id.bottom_panel);
		tab1Icon = (ImageView)findViewById(R.id.tab_one_btn);
		tab2Icon = (ImageView)findViewById(R.id.tab_two_btn);
		tab3Icon = (ImageView)findViewById(R.id.tab_three_btn);
        tab4Icon = (ImageView)findViewById(R.id.tab_four_btn);
		// With `defaultIndex` 0 no named page matches, so the final branch highlights tab1.
		updateModeIcons(defaultIndex);
		bottomPanel.setVisibility(View.GONE);
		viewPager.setScrollEenable(false);

		//顶部按钮
		backButton = (ImageView)findViewById(R.id.action_left_btn);
		shareButton = (ImageView)this.findViewById(R.id.action_right_btn);
		moreButton = (ImageView)this.findViewById(R.id.action_right2_btn);
		deleteButton = (ImageView)this.findViewById(R.id.action_right3_btn);
		snapshotButton = (ImageView)this.findViewById(R.id.action_right4_btn);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		snapshotButton.setOnClickListener(this);
        shareButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        snapshotButton.setVisibility(View.GONE);

		zoomButton = (ImageView)findViewById(R.id.zoom_icon);
		autoPlayButton = (ImageView)findViewById(R.id.autoplay_icon);
		zoomButton.setOnClickListener(this);
		autoPlayButton.setOnClickListener(this);
		markerSize = getResources().getDimensionPixelSize(R.dimen.track_anchor_icon_size);
    }
	
	/* 加载*/
	final void setupContent(){
		// Dropping the elevation page shifts the sensor page down to index 2 and clears
		// `trackInfoView`, which later hides the elevation part of the snapshot.
		if(track.isElevationInvidlid()){
			// 估不到有效高度，隐藏海拔视图
			pageCount = 3;
			pageSensor = pageElevation;
			pageElevation = -1;
            trackInfoView = null;
		}
        if(track.sensorStatus == MotionTrack.SENSOR_STATUS_NULL){
            // 不支持传感器，隐藏传感器视图
            if(pageCount == 4){
                pageCount = 3;
            }else if(pageCount == 3){
                pageCount = 2;
            }
            pageSensor = -1;
            motionTrackInfoView = null;
        }

        //更新页面显示情况
        if (pageCount == 3) {
            tab4Icon.setVisibility(View.GONE);
        } else if (pageCount == 2) {
            tab4Icon.setVisibility(View.GONE);
            tab3Icon.setVisibility(View.GONE);
        }
		bottomPanel.setVisibility(View.VISIBLE);
		// Sets tab4 visibility again for any `pageCount`, so tab4 shows only when all four pages
		// are kept.
		tab4Icon.setVisibility(pageCount == 4 ? View.VISIBLE : View.GONE);
		viewPager.setScrollEenable(true);
        pagerAdapter.notifyDataSetChanged();
        // With the limit equal to the page count, every page stays built while swiping.
        viewPager.setOffscreenPageLimit(pageCount);
		viewPager.setOnPageChangeListener(new BottomPagerChangeListener(this));
        //首次提示
        showFirstUseTip = (Boolean) Prefs.get("app_first_into_tracedetailactivity_tagboolean", true);

		//共享和截图
		if(isRemoteTrack() || isSpecialMode()){
            shareButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
			if(isSpecialMode()) {
				snapshotButton.setVisibility(View.GONE);
			}else{
				snapshotButton.setVisibility(View.VISIBLE);
			}
		}else{
            if (SdkConfig.isShareSupported()) {
                shareButton.setVisibility(View.VISIBLE);
            }else{
                shareButton.setVisibility(View.GONE);
            }
            moreButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
			snapshotButton.setVisibility(View.VISIBLE);
            // Only local, non-special tracks listen for event 1052673; `onDestroy` unregisters in
            // every case.
            trackManager.register(1052673, this);
		}
        //传感器不支持时隐藏截图按钮
        if(track.sensorStatus == MotionTrack.SENSOR_STATUS_NULL){
            snapshotButton.setVisibility(View.GONE);
        }

		//地图预览
		TaskExecutor.execute(new GpsDataLoadTask(this));
		mapAdapter.setMapType(MapStyles.getMapType(0));
		initCenterMarker();
		loadTrackPoints();
		mapAdapter.setLoadListener(new MapLoadedListener(this));
	}

    /**
     * Cancels any pending timer first, so repeated calls leave one `HandlerPingTask`, run 5000 ms
     * later.
     */
    private void startCaptureTipTimer() {
        stopCaptureTipTimer();
        captureTipTimer = new NamedTimer("capture_img_tip");
        captureTipTimer.schedule(new HandlerPingTask(this), 5 * 1000);
    }

    private void stopCaptureTipTimer() {
        if (captureTipTimer != null) {
            captureTipTimer.cancel();
            captureTipTimer.purge();
            captureTipTimer = null;
        }
    }

    /**
     * Runs from the runnable posted in `onResume`. It returns early after the first display or
     * when the snapshot button is hidden. Remote tracks get the share popup at offset 4 and local
     * tracks the snapshot popup at offset 3.
     */
    final void showFirstUseTip(){
        if(!showFirstUseTip || snapshotButton.getVisibility() != View.VISIBLE){
            return;
        }
        showFirstUseTip = false;
        Prefs.put("app_first_into_tracedetailactivity_tagboolean", false);

        View contentView;
        if(isRemoteTrack()){
            contentView = View.inflate(this, R.layout.trace_detail_share_popup, null);
            tipPopup = new PopupHelper().showWithOffsets(this, snapshotButton, contentView, 4);
        }else {
            contentView = View.inflate(this, R.layout.trace_detail_snapshot_popup, null);
            tipPopup = new PopupHelper().showWithOffsets(this, snapshotButton, contentView, 3);
        }

        //计时器，5s自动关闭截图提示框
        startCaptureTipTimer();
    }

	/**
	 * Does nothing unless the resfrag data is ready; local tracks go through the `ShareUtils`
	 * check, remote tracks open the default share panel for this resfrag.
	 */
	private void onShareClick(View v) {
        if (resfrag.isDataOk()) {
            if (!isRemoteTrack()) {
                ShareUtils.checkAndShare(this, new ShareNavigationListener(this));
            } else {
                shareHandler.showResfragShareDefault(resfrag, v, null);
            }
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.action_left_btn:
                finish();
                break;
            case R.id.action_right_btn:
                onShareClick(v);
                break;
            case R.id.action_right2_btn://已经禁用
                EnshrineDialogClickListener enshrineListener = new EnshrineDialogClickListener(this);
                String[] githubItems = {getString(R.string.trace_enshrine_title)};
                AlertDialog.Builder otherBuilder = new AlertDialog.Builder(this);
                otherBuilder.setItems(githubItems, enshrineListener);
                otherBuilder.show();
                break;
            case R.id.action_right3_btn://已经禁用
                ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.trace_delete_title));
                dialog.setConfirmListener(new DeleteConfirmClickListener(this, dialog));
                dialog.cancelable = true;
                dialog.show();
                break;
            case R.id.action_right4_btn:
                // The zoom click is handled synchronously in `onClick`, so the map is moved to the
                // track bounds before playback is reset and the snapshot task starts.
                zoomButton.performClick();//获取格式正确的图片，必须恢复地图最优化缩放比例
                resetPlayback();
                takeSnapshot();
                break;
            case R.id.zoom_icon:
                if(track.bounds != null) {
                    try {
                        GeoPoint startPoint = track.bounds.getCenter();
                        // Zoom is computed from the bounds and the current map view size; any
                        // failure is logged and the map stays where it is.
                        float zoom = track.bounds.getZoomLevel(mapContent.getWidth(), mapContent.getHeight(), track.bounds);
                        mapAdapter.moveTo(startPoint, zoom, 1);
                    }catch (Exception e){
                        Logger.error("TraceDetailActivity", e);
                    }
                }
                break;
            case R.id.autoplay_icon:
                if(trackPoints.size() == 0){
                    return;
                }
                autoPlaying = !autoPlaying;
                updateAutoPlayIcon();
                // When elevation is invalid, `pageElevation` is -1 after `setupContent`, so the
                // inner check passes for any real page and the pager jumps to the map page.
                if(currentPage != pageMap && track.isElevationInvidlid()){
                    if(currentPage != pageElevation){
                        viewPager.setCurrentItem(pageMap);
                    }
                }
                if(autoPlaying){
                    startAutoPlay();
                }else{
                    stopAutoPlay();
                }
                break;
            default:
                break;
        }
	}
	
	/**获取快照*/
	private void takeSnapshot(){
        TaskExecutor.execute(new SnapshotTask(this));
	}
	
	/** 位置快照之前的准备*/
	final void prepareSnapshot(){
        String msg = getString(R.string.track_snapshot_ing);
        BaseDialog.dismissAll();
        LoadingDialog.create(this, msg).setDuration(60);
        snapshotView.setDriEleRlVisible(trackInfoView != null);
        mapAdapter.setLoadListener(new MapLoadListenerImpl(this));
	}
	
	/** 位置快照已完成，跳转到快照界面*/
	final void openSnapshot(){
		Intent intent = new Intent(TraceDetailActivity.this, TrackDetailSnapshotActivity.class);
		intent.putExtra("bitmap_save_local_url", localUrl);
		intent.putExtra("bitmap_cache_path", cacheInfo.cachePath);
	    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	/*地图动画*/
	void updateAnchor(GeoPoint point){
	    if(point == null) {
            centerMarker.setVisible(false);
            return;
        }
	    if(!centerMarker.isVisible()) {
	        centerMarker.setVisible(true);
        }
        centerMarker.setPosition(point);
	}

    /**
     * Picks at most 100 evenly spaced point indexes. For 199 points the step is 198/99 = 2, giving
     * 0, 2, ..., 198. For 10 points the step is about 0.09, so rounding yields 100 entries with
     * repeats, ending at 9. For 0 points the step is negative and nothing is added.
     */
    private void buildSampleIndexes(){
        if(sampleIndexes.size() == 0){
            final int sampleCount = 100;
            double step = (trackPoints.size() - 1) / (sampleCount - 1D);
            int count = 1;
            for(int index = 0; index < trackPoints.size() && count <= sampleCount; index = (int)Math.round(count * step), count++){
                sampleIndexes.add(index);
            }
        }
    }

	private void startAutoPlay() {
	    stopAutoPlay();
        buildSampleIndexes();
        autoPlayTimer = new NamedTimer("strat_auto_play");
        // The period is 10000 ms divided by min(size, 100): 50 points tick every 200 ms; 100 or
        // more tick every 100 ms. The first tick runs at once.
        autoPlayTimer.schedule(new RefreshTimerTask(this), 0, 10000L / (trackPoints.size() < 100 ? trackPoints.size(): 100));
	}

    private void stopAutoPlay() {
        if(autoPlayTimer != null){
            autoPlayTimer.cancel();
            autoPlayTimer.purge();
            autoPlayTimer = null;
        }
    }

	/**
	 * Returns playback to the start: index 0, timer stopped, indicators cleared on whichever views
	 * remain, play icon restored and anchor hidden.
	 */
	final void resetPlayback() {
		playIndex = 0;
		stopAutoPlay();
        if(trackDetailView != null){
            trackDetailView.clearIndicator();
        }
        if(trackInfoView != null){
            trackInfoView.clearIndicator();
        }
		autoPlaying = false;
		updateAutoPlayIcon();
	    updateAnchor((GeoPoint)null);
	}
	
	private void updateAutoPlayIcon(){
	    autoPlayButton.setImageResource(autoPlaying ? R.drawable.gps_map_pause_ic : R.drawable.gps_map_player_ic);
	}
	
    /**
     * Creates the moving marker once, from the anchor layout, using Google or Baidu marker options
     * as `SdkConfig` selects. It is centred on its position and starts hidden until `updateAnchor`
     * gets a point.
     */
    private void initCenterMarker() {
        if(centerMarker == null) {
            View markerView = View.inflate(getSafeContext(), R.layout.trace_detail_anchor, null);
            Object options;
            if(SdkConfig.useGoogleMap){
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(markerView));
                options = new MarkerOptions().position(new GeoPoint().toGoogleLatLng()).icon(bitmapDescriptor).anchor(0.5f, 0.5f).visible(true);
            }else{
                com.baidu.mapapi.map.BitmapDescriptor bitmapDescriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(markerView);
                options = new com.baidu.mapapi.map.MarkerOptions().position(new GeoPoint().toBaiduLatLng()).icon(bitmapDescriptor).anchor(0.5f, 0.5f).visible(true);
            }
            centerMarker = new MarkerOverlay(mapAdapter.addOverlay(options));
            centerMarker.setVisible(false);
        }
    }
	
	/*渲染*/
	private void showPointDialog(){
		af = af == null ? new BaseDialog(this, "track_point") : af;
		int height = layoutType == 0 ? getResources().getDimensionPixelSize(R.dimen.track_detail_point_dialog_height_one) : getResources().getDimensionPixelSize(R.dimen.track_detail_point_dialog_height_two);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		
		af.setContentView(pointView, params);
		Window dialogWindow = af.getWindow();
		WindowManager.LayoutParams lp = af.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		lp.y = getResources().getDimensionPixelSize(R.dimen.track_detail_point_dialog_offset);
		dialogWindow.setAttributes(lp);
		af.cancelable = true;
		af.show();
        af.setCanceledOnTouchOutside(true);
        //关闭按钮
        dismissIcon.setOnClickListener(new DismissClickListener(this));
	}
	
	/**
	 * Type 3 points get the thumbnail layout; every other type gets the icon-and-title layout.
	 * Only the matching set of fields is refreshed, so the other set may hold views from an
	 * earlier point.
	 */
	private void initPointViews(TrackPointData data){
		if(data.type != 3){
			pointView = View.inflate(this, R.layout.trace_detail_point_view_one, null);
			pointIcon = (ImageView)pointView.findViewById(R.id.normal_type_icon);
			pointTitle = (TextView)pointView.findViewById(R.id.title_text);
			layoutType = 0;
		}
		else{
			pointView = View.inflate(this, R.layout.trace_detail_point_view_two, null);
			thumbView = (VNetworkImageView)pointView.findViewById(R.id.thumbnail_view);
			countText = (TextView)pointView.findViewById(R.id.count_text);
			thumbView.setOnClickListener(thumbClickListener);
			thumbWidth = getResources().getDimensionPixelSize(R.dimen.track_ditail_point_thumb_width);
			thumbHeight = getResources().getDimensionPixelSize(R.dimen.track_ditail_point_thumb_height);
			layoutType = 1;
		}
		
		dismissIcon = (ImageView)pointView.findViewById(R.id.ic_close);
		timeText = (TextView)pointView.findViewById(R.id.time_text);
		addressText = (TextView)pointView.findViewById(R.id.address_text);
		valueText = (TextView)pointView.findViewById(R.id.value_text);
		statText = (TextView)pointView.findViewById(R.id.stat_text);
		elevationText = (TextView)pointView.findViewById(R.id.elevation_text);
		extraText = (TextView)pointView.findViewById(R.id.extra_text);
	}
	
	/**
	 * Types 5, 6 and 4 set a fixed icon, title and colour. Type 2 parses its car property and
	 * shows either a single duration (property type 0) or duration per distance. Type 3 shows the
	 * photo thumbnail and cluster count.
	 */
	private void fillPointViews(TrackPointData data, MarkerCluster markerCluster){
		if(data.type == 5){
			pointIcon.setImageResource(R.drawable.track_event_fast_speed_icon);
			pointTitle.setText(getString(R.string.track_property_fast_speed));
			pointTitle.setTextColor(getResources().getColor(R.color.track_point_odd_red));
		}
		else if(data.type == 6){
			pointIcon.setImageResource(R.drawable.track_event_slow_speed_icon);
			pointTitle.setText(getString(R.string.track_property_slow_speed));
			pointTitle.setTextColor(getResources().getColor(R.color.track_point_yellow));
		}
		else if(data.type == 4){
			pointIcon.setImageResource(R.drawable.track_event_t_box_icon);
			pointTitle.setText(getString(R.string.track_property_acceleration));
			pointTitle.setTextColor(getResources().getColor(R.color.track_point_green));
		}
		else if(data.type == 2){
			pointIcon.setImageResource(R.drawable.track_event_car_property_icon);
			CarPropertyData curAnomalyData = data.parseCarPropertyData();
			// Property type 0 is a single anomaly shown as duration in seconds; any other value is
			// shown as frequent, with duration per distance.
			if(curAnomalyData.type == 0) {
                pointTitle.setText(getString(R.string.track_property_anomaly,
                        curAnomalyData.propertyDes));
                statText.setText(getString(R.string.track_point_anomaly_time));
                valueText.setText(StringUtils.formatOneDecimal(curAnomalyData.duration) + "s");
            }else {
                pointTitle.setText(getString(R.string.track_property_anomaly_frequently,
                        curAnomalyData.propertyDes));
                statText.setText(getString(R.string.track_point_anomaly_time2));
                valueText.setText(StringUtils.formatOneDecimal(curAnomalyData.duration) + "s/"
                        + curAnomalyData.getDistanceStr());
            }

            pointTitle.setTextColor(getResources().getColor(R.color.track_point_yellow_second));
		}else if(data.type == 3){
			ResObj resObj = resfrag.getResObjByTrackPoint(data);
			// Remote or server-loaded tracks fetch a sized thumbnail URL; local tracks decode the
			// file in a background `BitmapLoadTask`. A missing `ResObj` leaves the thumbnail
			// untouched.
			if(isRemoteTrack() || fetchFromServer) {
				if (resObj != null) {
					thumbView.setImageUrl(RemoteUtils.getThumbnailUrl(resObj.remotePath, thumbWidth, thumbHeight), resObj.averageColor);
				}
			}else if(resObj != null){ 
				TaskExecutor.execute(new BitmapLoadTask(this, resObj));
			}

			int count = 1;
			if(markerCluster != null) {
                count = markerCluster.count;
            }
            // The point and its cluster are stored as tags for the thumbnail click listener; with
            // no cluster the count shown is 1.
            thumbView.setTag(data);
            thumbView.setTag(R.id.thumbnail_view, markerCluster);
			countText.setText(count + getString(R.string.unit));//default is 1
		}
		// Type 2 already filled the stat and value rows with anomaly data, so only the other types
		// show speed.
		if(data.type != 2)
		{
			statText.setText(getString(R.string.track_point_speed));
			// Speed is divided by 1000 before unit conversion; for example 36000 becomes 36.0,
			// which is then converted.
			valueText.setText(StringUtils.formatOneDecimal(DeviceUtils.convertSpeed(data.speed / 1000.0)) + DeviceUtils.getUnitString(R.string.unit_speed_km_h, R.string.unit_speed_mph_e));
		}
		// An elevation of exactly 10000.0 shows a dashed placeholder in feet or metres instead of
		// a number.
		elevationText.setText(data.elevation == 10000.0 ? (SdkConfig.isImperial() ? "---.-ft" : "---.-m") : StringUtils.formatOneDecimal(DeviceUtils.convertHeight(data.elevation)) + DeviceUtils.getUnitString(R.string.unit_metre_m, R.string.unit_feet));
		extraText.setText(getString(R.string.track_point_acceleration));
		timeText.setText(getString(R.string.track_point_time) + TimeUtils.formatTime(data.time, true));
		addressText.setText(getString(R.string.track_point_address) + data.getLocation(true));
	}

	/**
	 * The order matters: views must be inflated before they are filled, and filled before the
	 * dialog shows them.
	 */
	void showPointDetail(TrackPointData data, MarkerCluster markerCluster){
		initPointViews(data);
		fillPointViews(data, markerCluster);
		showPointDialog();
	}
	
	//更新view pager对应的tab图标
	void updateModeIcons(int pageIndex){
		if(pageIndex == pageMap){
			tab1Icon.setImageResource(R.drawable.map_mode_icon_none);
			tab2Icon.setImageResource(R.drawable.map_mode_icon);
			tab3Icon.setImageResource(R.drawable.map_mode_icon_none);
            tab4Icon.setImageResource(R.drawable.map_mode_icon_none);
		}else if(pageIndex == pageElevation){
			tab1Icon.setImageResource(R.drawable.map_mode_icon_none);
			tab2Icon.setImageResource(R.drawable.map_mode_icon_none);
			tab3Icon.setImageResource(R.drawable.map_mode_icon);
            tab4Icon.setImageResource(R.drawable.map_mode_icon_none);
		}else if(pageIndex == pageSensor){
			tab1Icon.setImageResource(R.drawable.map_mode_icon_none);
			tab2Icon.setImageResource(R.drawable.map_mode_icon_none);
			tab3Icon.setImageResource(track.isElevationInvidlid() ? R.drawable.map_mode_icon : R.drawable.map_mode_icon_none);
            tab4Icon.setImageResource(track.isElevationInvidlid() ? R.drawable.map_mode_icon_none : R.drawable.map_mode_icon);
		}else{
			tab1Icon.setImageResource(R.drawable.map_mode_icon);
			tab2Icon.setImageResource(R.drawable.map_mode_icon_none);
			tab3Icon.setImageResource(R.drawable.map_mode_icon_none);
            tab4Icon.setImageResource(R.drawable.map_mode_icon_none);
		}
	}
	
    private void loadTrackPoints(){
		startTrackLoad();
	}

    @Override
    protected boolean requiresDevice() {
        return false;
    }

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// A detail dialog left open from before the pause is closed, since markers are about to be
		// rebuilt.
		if(af  != null && af.isShowing())
			af.dismiss();
		
		if(mapAdapter != null)
		{
			Logger.error("TraceDetailActivity", "trackMapCtrl != null");
			mapAdapter.onResume();
		}

        // Markers are rebuilt on each resume, so photo files deleted meanwhile are dropped from
        // the map.
        markers.clear();
		buildMarkers();
		weakHandler.postDelayed(new FirstUseTipRunnable(this), 1000);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		
		if(mapAdapter != null)
			mapAdapter.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		trackManager.unregister(this);
		if(mapAdapter != null)
			mapAdapter.onDestroy();
        // Removes pending handler messages and cancels both timers, so no tip or playback task
        // runs after destroy.
        weakHandler.removeAllMessages();
        stopAutoPlay();
        stopCaptureTipTimer();
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
	}

	@Override
	public void finish() {
		// The resfrag is returned as the result so the caller receives this track object.
		if(resfrag != null){//有可能在异常情况下，调用finish，此时resfrag == null
			Intent data = new Intent(); 
			data.putExtra("extra_resfrag", (Parcelable) resfrag);
			this.setResult(RESULT_OK, data);
		}
		super.finish();
	}

	/**
	 * Skips types 0, 1, 7 and 8, invalid car properties, and photos without a usable image. A
	 * photo is usable when its remote path is non-empty (remote or server-loaded track) or its
	 * local path is an existing file. Refreshes the anchors once after the loop.
	 */
	void buildMarkers(){
		for(TrackPointData data : track.trackPointDatas){
			if(data.type == 1 || data.type == 0 || data.type == 7 || data.type == 8) {
				continue;
			}
            if(data.type == 2 && !data.isPropertyValid()){
                continue;
            }
			if(data.type == 3) {
				ResObj resObj = resfrag.getResObjByTrackPoint(data);
				if(resObj == null) {
					continue;
				}
				if(isRemoteTrack() || fetchFromServer) {
					if(StringUtils.isEmpty(resObj.remotePath)) {
                        continue;
                    }
				}else {
					File file = new File(resObj.localPath);
					if(!file.exists() || !file.isFile()) {
                        continue;
                    }
				}

			}
            markers.add(new MapMarkerItem(TrackPointData.getVMakerType(data.type), new GeoPoint(data.latitude, data.longitude, data.gpsType), markerSize, markerSize).setData(data));
		}
        anchorManager.refreshAnchors();
    }
	
	final boolean isRemoteTrack() {
        return !resfrag.isLocalResFrag();
    }

    private void startTrackLoad() {
        TaskExecutor.execute(new TrackLoadTask(this));
    }

    /**
     * Event 1052673 posts a `DeleteResultRunnable` with the event data to the application's main
     * handler; other events are ignored, and the method returns false in every case.
     */
    @Override
    public boolean onEvent(int eventType, Object eventData) {
        switch (eventType) {
            case 1052673:
                VApplication.getInstance().mainHandler.post(new DeleteResultRunnable(this, eventData));
                break;
            default:
                break;
        }
        return false;
    }
}
