/*
 * Hosts a map frame inside the player. init binds the views and the map adapter, centres the map
 * and wires the click listeners; callers then push location snapshots, record state and track
 * data, and the view draws the position, a live polyline, a file polyline and point markers
 * through mapAdapter. Markers for live points are cached in trackPointMarkers by originalFlag and
 * reused, while unfiltered file-track markers live in liveMarkers and are rebuilt on each call.
 * Showing the view resumes the map and re-attaches it to frameLayout, and hiding pauses and
 * detaches it. init must run before the other methods, since most of them dereference mapAdapter
 * or views it binds.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.cluster.MapDefaults;
import com.bririrex.app.sdk.cluster.MapMode;
import com.bririrex.app.sdk.map.adapter.GoogleMapAdapter;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlayOptions;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlay;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.track.location.RecordState;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.fragment.PlayerSportDetailVerticalfragment;
import com.bririrex.app.ui.widget.PopupHelper;
import com.bririrex.app.ui.widget.VHorizontalListView;
import com.bririrex.app.ui.widget.VMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrameMapView extends AbsFrameView {
	private Context viewContext;
	private VMapView mapView;
	/**
	 * Map SDK wrapper taken from mapView in init; camera, overlay and lifecycle calls go through
	 * it.
	 */
	BaseMapAdapter mapAdapter;
	/**
	 * The adapter's own map view, made visible on resume and gone on pause.
	 */
	private View mapOverlay;
	ImageView toggleButton;
	private ImageView statusIcon;
	ImageView moreButton;
	FrameLayout detailContainer;
	private RelativeLayout shareUserLayout;
	private TextView shareUserCount; // 共同现在人数
	private VHorizontalListView shareUserList;
	private ShareUserAdapter shareUserAdapter;

	private TrackSegment trackData;
	private MediaController mediaCtrl;
	DeviceInfo device;
	AbsActionbarActivity activity;
	/**
	 * Starts as NORMAL, but init sets COMPASS, and the small or hidden content modes switch it to
	 * FOLLOWING.
	 */
	public MapMode locationMode = MapMode.NORMAL;
	boolean locationReady = false;
	/**
	 * Read from Prefs in init with a default of true, and cleared in memory and in Prefs the first
	 * time the tip is shown, so the tip appears once.
	 */
	private boolean firstUse = true;
	/**
	 * Gates showFirstUseTip; updateRecordState sets it false for a null state or states 0 and 3,
	 * and true for other states.
	 */
	boolean tipVisible = true;
	private boolean toggled = false;

	PlayerSportDetailVerticalfragment detailFragment;

	boolean hidden = false;
	PopupWindow tipPopup;
	private NamedTimer moreTipTimer;
	/**
	 * True only while moveToLocation runs, because its finally block resets it.
	 */
	private boolean locating = false;
	public MKOfflineMap offlineMap = null;
	private boolean shownOnce = false;

	/**
	 * trackLiveCache is created by setTrackByLiveCache and then reused; fileTrackCache is removed
	 * and replaced on each setTrackByFile call.
	 */
	private PolylineOverlay trackLiveCache, fileTrackCache;
	/**
	 * Keyed by TrackPointData.originalFlag, so points sharing a flag get one marker; the
	 * visibility of these markers follows the live line.
	 */
	private HashMap<String, MarkerOverlay> trackPointMarkers = new HashMap<String, MarkerOverlay>();
	/**
	 * One inflated view shared by every marker icon; its background is reset for each point before
	 * it is rendered.
	 */
	private View trackMarkerView;
	/**
	 * Markers from unfiltered file tracks; setTrackByFile removes and clears them at its start.
	 */
	private List<MarkerOverlay> liveMarkers = new ArrayList<MarkerOverlay>();
	WeakHandler<FrameMapView> mapHandler = new MapViewHandler(this, this);

	public FrameMapView(Context context) {
		super(context, -1);
	}

	public FrameMapView(Context context, AttributeSet attrs) {
		super(context, attrs, -1);
	}

	public FrameMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr, -1);
	}

	/**
	 * Views and the adapter are bound before updateFirstLocation and setContentMode, because both
	 * call into mapAdapter, and setContentMode also uses toggleButton.
	 */
	public void init(Context context,Bundle savedInstanceState) {
		this.viewContext = context;
		// Set before updateFirstLocation so its setLocationMode call uses COMPASS; setContentMode
		// below may then switch it to FOLLOWING.
		locationMode = MapMode.COMPASS;
		mapView = (VMapView) getContentView();
		mapAdapter = mapView.getAdapter();
		mapOverlay = mapAdapter.getMapView();
		toggleButton = (ImageView) findViewById(R.id.player_mapview_toggle);
		statusIcon = (ImageView) findViewById(R.id.player_mapview_status);
		moreButton = (ImageView) findViewById(R.id.player_mapview_more);
		detailContainer = (FrameLayout) findViewById(R.id.player_mapview_detail);
		firstUse = (boolean) Prefs.get("app_first_use_player_detail_view_tagboolean", true);
		shareUserLayout = (RelativeLayout) findViewById(R.id.share_user_layout);
		shareUserCount = (TextView) findViewById(R.id.shareUser_count);
		shareUserList = (VHorizontalListView) findViewById(R.id.player_mapview_shareUser_list);
		shareUserList.listView.setVerticalScrollBarEnabled(false);
		shareUserList.listView.setHorizontalScrollBarEnabled(false);

		shareUserAdapter = new ShareUserAdapter(this);
		shareUserList.setAdapter(shareUserAdapter);

		updateFirstLocation();
		updateShareUserCount();

		setContentMode(PlayerViewMode.half_bottom);
		mapAdapter.showScaleControl(false);
		mapAdapter.showZoomControls(false);
		mapAdapter.setMyLocationEnabled(true);
		mapAdapter.setMyLocationButtonEnabled(false);
		toggleButton.setImageResource(R.drawable.mapview_location_direction_disable);
		bindClickListeners();
	}

	/**
	 * Centres the map on the best known position: tablets use zoom 16 and phones 17, and the other
	 * steps are the same.
	 */
	private void updateFirstLocation() {
		GeoPoint firstLocation = getShowFirstLocation();
		if (SdkConfig.isTablet) {
			mapAdapter.moveTo(firstLocation, 16, 1);
			mapAdapter.setLocationMode(locationMode, true, null);
			moveToLocation(firstLocation, 0);
		} else {
			mapAdapter.moveTo(firstLocation, 17, 1);
			mapAdapter.setLocationMode(locationMode, true, null);
			moveToLocation(firstLocation, 0);
		}
	}

	/**
	 * Tries three sources in order: the media sync location at index 0 if it is valid, then the
	 * current device's stored location if its snapshot is valid, then MapDefaults.DEFAULT_CENTER.
	 */
	protected GeoPoint getShowFirstLocation() {
		LocationInfo info = SdkManager.getInstance().mediaSyncManager.getLocation(0);
		if (info != null) {
			GeoPoint curLocation = info.toGeoPoint();
			if (curLocation.isValid()) {
				return curLocation;
			}
		}
		if (SdkManager.getInstance().settingsManager.getCurrentDevice() != null) {
			LocationSnapshot locationShot = new LocationSnapshot(
					SdkManager.getInstance().settingsManager.getCurrentDevice().location);
			if (locationShot.isValid) {
				GeoPoint point = locationShot.toGeoPoint();
				return point;
			}
		}
		return MapDefaults.DEFAULT_CENTER;
	}

	/**
	 * Cancels any pending timer first, so only one MapHideTimerTask is scheduled; it runs after
	 * 5000 ms.
	 */
	private void startMoreTipTimer() {
		cancelMoreTipTimer();
		moreTipTimer = new NamedTimer("more_tip_timer");
		moreTipTimer.schedule(new MapHideTimerTask(this), 5000);
	}

	/**
	 * Nulling the field after cancel and purge tells later calls that no timer is active.
	 */
	private void cancelMoreTipTimer() {
		if (moreTipTimer != null) {
			moreTipTimer.cancel();
			moreTipTimer.purge();
			moreTipTimer = null;
		}
	}

	/**
	 * Shows the tip only when all three hold: first use, a visible more button, and tipVisible.
	 * The flag is cleared and stored before inflating, so the tip won't reappear even if showing
	 * it throws.
	 */
	final void showFirstUseTip() {
		if (firstUse && moreButton.getVisibility() == View.VISIBLE && tipVisible) {
			firstUse = false;
			Prefs.put("app_first_use_player_detail_view_tagboolean", false);
			View tipView = View.inflate(viewContext, R.layout.player_mapview_more_tip, null);
			tipPopup = new PopupHelper().showWithOffsets(viewContext, moreButton, tipView, 0);
			startMoreTipTimer();
		}
	}

	/**
	 * A null state or state 0 or 3 hides the status icon and suppresses the tip; state 1 shows the
	 * recording drawable, and any other state shows the stop drawable. Each call ends by sending
	 * message 66 to mapHandler.
	 */
	public void updateRecordState(RecordState recordState) {
		if (recordState == null || recordState.state == 0
				|| recordState.state == 3) {
			statusIcon.setVisibility(View.GONE);
			tipVisible = false;
		} else {
			if (recordState.state == 1) {
				tipVisible = true;
				statusIcon.setVisibility(View.VISIBLE);
				statusIcon.setImageResource(R.drawable.mapview_recording);
			} else {
				tipVisible = true;
				statusIcon.setVisibility(View.VISIBLE);
				statusIcon.setImageResource(R.drawable.mapview_recording_stop);
			}
		}
		sendRefreshMessage();
	}

	private void sendRefreshMessage() {
		mapHandler.sendEmptyMessage(66);
	}

	/**
	 * A visible detail fragment receives the new data directly; otherwise a new fragment is built
	 * with it, replacing any hidden one.
	 */
	public void setSportData(TrackSegment sportData) {
		this.trackData = sportData;
		if(detailFragment!=null && detailFragment.isVisible()){
			detailFragment.setData(trackData, mediaCtrl);
		}else{
			showSportDetail();
		}
	}
	
	/**
	 * Kept for fragments built later and forwarded to the current one, if there is one.
	 */
	public void setMediaCtrl(MediaController mediaCtrl) {
		this.mediaCtrl = mediaCtrl;
		if(detailFragment!=null){
			detailFragment.setPlayerController(mediaCtrl);
		}
	}
	
	/**
	 * The camera the map shows, null for none; its share users are counted again.
	 */
	public void setDevice(DeviceInfo device) {
		this.device = device;
		updateShareUserCount();
	}

	/**
	 * The live track's line takes the points received so far; false while there is no line yet.
	 */
	public boolean appendLivePoints(List<LocationSnapshot> points, boolean idle) {
		if (trackLiveCache == null) {
			return false;
		}
		trackLiveCache.setPoints(MapUtils.toPoints(points));
		trackLiveCache.setIdle(idle);
		return true;
	}

	public void setmActivity(AbsActionbarActivity activity) {
		this.activity = activity;
	}

	
	/**
	 * Only builds the fragment and its listener; nothing here attaches it to detailContainer.
	 */
	private void showSportDetail(){
		
		detailFragment=new PlayerSportDetailVerticalfragment(trackData, mediaCtrl);
		detailFragment.setListener(new MapActionListener(this));
	}

	/**
	 * The small top-right and hidden modes disable the adapter, hide the toggle and switch to
	 * FOLLOWING. Other modes re-enable the adapter and show the toggle but leave locationMode
	 * unchanged.
	 */
	@Override
	public void setContentMode(PlayerViewMode mode) {
		if (mode == PlayerViewMode.small_right_top || mode == PlayerViewMode.hide) {
			mapAdapter.setEnabled(false);
			toggleButton.setImageResource(R.drawable.mapview_location_direction_enable);
			toggleButton.setVisibility(View.GONE);
			locationMode = MapMode.FOLLOWING;
			mapAdapter.setLocationMode(locationMode, true, null);
		} else {
			mapAdapter.setEnabled(true);
			toggleButton.setVisibility(View.VISIBLE);

		}
		super.setContentMode(mode);
	}

	private void bindClickListeners() {
		toggleButton.setOnClickListener(new MapModeClickListener(this));
		moreButton.setOnClickListener(new MapFragmentClickListener(this));
	}

	/**
	 * Pops the fragment back stack, then plays a hide animation on the container and empties and
	 * hides it. setmActivity must have been called, or activity is null here.
	 */
	final void closeDetail() {
		activity.getSupportFragmentManager().popBackStack();
		detailContainer.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.detail_cover_hide_animation));
		detailContainer.removeAllViews();
		detailContainer.setVisibility(View.GONE);

	}

	/**
	 * Resumes the map and shows its view, logging any failure; MapRefreshTask is posted 2000 ms
	 * later whether or not the resume succeeded.
	 */
	@Override
	public void refreshShareDuration() {
		try {
			mapAdapter.onResume();
			mapOverlay.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Logger.error("FrameMapView", e);
		}
		mapHandler.postDelayed(new MapRefreshTask(this), 2000);
	}

	/**
	 * Pauses the map and hides its view; exceptions are dropped without logging.
	 */
	@Override
	public void refreshFlowUsed() {
		try {
			mapAdapter.onPause();
			mapOverlay.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * super.release runs first, and errors from destroying the adapter are ignored.
	 */
	@Override
	public void release() {
		super.release();
		try {
			mapAdapter.onDestroy();
		} catch (Exception e) {
		}
	}

	/**
	 * Forwarded whenever a fragment exists, whether or not it is visible.
	 */
	public void setPlayTime(long time) {
		if (detailFragment!=null) {
			detailFragment.updateTime(time);
		}
	}

	/**
	 * The fragment gets the snapshot only while visible, but the map moves for any non-null shot,
	 * using the shot's bearing.
	 */
	public void setLocationSnapshot(LocationSnapshot shot) {
		if (detailFragment!=null && detailFragment.isVisible()) {
			detailFragment.setSportData(shot);
		}
		if (shot != null) {
			moveToLocation(shot.toGeoPoint(), shot.bearing);
		}
	}

	/**
	 * A null location turns off the my-location layer instead of moving the map; otherwise the
	 * layer is enabled and fed the point and bearing. The finally block clears locating on the
	 * early return and on exceptions too.
	 */
	public void moveToLocation(GeoPoint location, float bearing) {
		try {
			locating = true;
			if (location == null) {
				mapAdapter.setMyLocationEnabled(false);
				return;
			}
			mapAdapter.setMyLocationEnabled(true);
			mapAdapter.setMyLocationData(10, location, bearing);
		} catch (Exception e) {
			Logger.error("FrameMapView", e);
			return;
		} finally {
			locating = false;
		}
	}

	/**
	 * filter picks the marker set. With true, the live line and cached markers are shown and the
	 * file's points join trackPointMarkers by originalFlag; with false, those are hidden and each
	 * point becomes a fresh marker in liveMarkers. The old file polyline and liveMarkers are
	 * removed first, so repeated calls don't stack overlays. points must not be null.
	 */
	public void setTrackByFile(PolylineOverlayOptions options, List<TrackPointData> points, boolean filter) {
		// 轨迹主线判断
		if (trackLiveCache != null) {
			trackLiveCache.setVisible(filter);
		}
		for (String key : trackPointMarkers.keySet()) {
			trackPointMarkers.get(key).setVisible(filter);
		}
		// 轨迹打点
		if (fileTrackCache != null) {
			fileTrackCache.remove();
			fileTrackCache = null;
		}
		for (MarkerOverlay marker : liveMarkers) {
			marker.remove();
		}
		liveMarkers.clear();
		if (options != null) {
			fileTrackCache = mapAdapter.createOverlay(options);
		}
		for (TrackPointData point : points) {
			if (filter) {
				MarkerOverlay m = trackPointMarkers.get(point.originalFlag);
				if (m == null) {
					m = createTrackMarker(point);
					if (m != null) {
						trackPointMarkers.put(point.originalFlag, m);
					}
				}
			} else {
				MarkerOverlay m = createTrackMarker(point);
				if (m != null) {
					liveMarkers.add(m);
				}
			}
		}
	}
	
	public PolylineOverlay getTrackLiveCache(){
		return trackLiveCache;
	}
	
	/**
	 * Works only while no live line exists; once trackLiveCache is set, later calls do nothing,
	 * even when they bring new points. If options is null, no line is made, so the next call
	 * repeats the marker pass, and the originalFlag lookup keeps that pass from duplicating
	 * markers.
	 */
	public void setTrackByLiveCache(PolylineOverlayOptions options, List<TrackPointData> points, boolean filter) {
		if (trackLiveCache == null) {
			if (options != null) {
				trackLiveCache = mapAdapter.createOverlay(options.visible(filter));
				trackLiveCache.setVisible(filter);
			}
			for (TrackPointData point : points) {
				MarkerOverlay m = trackPointMarkers.get(point.originalFlag);
				if (m == null) {
					m = createTrackMarker(point);
					if (m != null) {
						trackPointMarkers.put(point.originalFlag, m);
					}
				}
			}
			for (String key : trackPointMarkers.keySet()) {
				MarkerOverlay marker = trackPointMarkers.get(key);
				marker.setVisible(filter);
			}
		}
	}

	/**
	 * Returns true for a null position without acting, and false while there is no live line.
	 * Otherwise it moves the line, and toggles the line and all markers only when the line's
	 * visibility differs: with a visible line and marker false, everything is hidden, and a second
	 * call with false changes nothing.
	 */
	public boolean moveLiveCacheTo(GeoPoint position, boolean marker) {
		if (position == null) {
			return true;
		}
		if (trackLiveCache == null) {
			return false;
		}
		trackLiveCache.setPosition(position);
		if (trackLiveCache.isVisible() != marker) {
			trackLiveCache.setVisible(marker);
			for (String key : trackPointMarkers.keySet()) {
				MarkerOverlay m = trackPointMarkers.get(key);
				m.setVisible(marker);
			}
		}
		return true;
	}

	/**
	 * Makes sure this point has a marker, then applies visible to the live line and to every
	 * cached marker, not only to this point's marker.
	 */
	public void setTrackPointVisible(TrackPointData point, boolean visible) {
		MarkerOverlay m = trackPointMarkers.get(point.originalFlag);
		if (m == null) {
			m = createTrackMarker(point);
			if (m != null) {
				trackPointMarkers.put(point.originalFlag, m);
			}
		}
		if (trackLiveCache != null) {
			trackLiveCache.setVisible(visible);
		}
		for (String key : trackPointMarkers.keySet()) {
			MarkerOverlay marker = trackPointMarkers.get(key);
			marker.setVisible(visible);
		}
	}

	/**
	 * Returns null for a null point, a point at exactly 0,0, or a type outside 2 to 8, which is
	 * why callers check for null before caching.
	 */
	private MarkerOverlay createTrackMarker(TrackPointData point) {
		MarkerOverlay marker = null;
		if (point == null || (point.latitude == 0 && point.longitude == 0)) {
			return marker;
		}
		if (trackMarkerView == null) {
			trackMarkerView = View.inflate(getContext(), R.layout.custom_icon_marker, null);
		}
		// Each type from 2 to 8 sets its own background on the shared view before it is rendered,
		// so the icon matches this point's type.
		switch (point.type) {
		case 2:
			trackMarkerView.setBackgroundResource(R.drawable.track_point_start);
			break;
		case 3:
			trackMarkerView.setBackgroundResource(R.drawable.track_point_end);
			break;
		case 4:
			trackMarkerView.setBackgroundResource(R.drawable.track_point_sos);
			break;
		case 5:
			trackMarkerView.setBackgroundResource(R.drawable.track_point_add);
			break;
		case 6:
			trackMarkerView.setBackgroundResource(R.drawable.track_point_pause);
			break;
		case 7:
			trackMarkerView.setBackgroundResource(R.drawable.track_point_video);
			break;
		case 8:
			trackMarkerView.setBackgroundResource(R.drawable.track_point_resume);
			break;
		default:
			return marker;
		}
		// The Google adapter gets a Google bitmap and LatLng; any other adapter gets Baidu SDK
		// types. Both build the position from the point's coordinates and gpsType.
		if (mapAdapter instanceof GoogleMapAdapter) {
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(trackMarkerView));
			GeoPoint geoPo = new GeoPoint(point.latitude, point.longitude, point.gpsType);
			MarkerOptions markerO = new MarkerOptions().position(geoPo.toGoogleLatLng()).icon(bitmap);
			// Types 7 and 8 are anchored at their centre; other types keep the SDK's default
			// anchor.
			if (point.type == 7 || point.type == 8) {
				markerO.anchor(0.5f, 0.5f);
			}
			marker = new MarkerOverlay(mapAdapter.addOverlay(markerO));
		} else {
			View view = trackMarkerView;
			com.baidu.mapapi.map.BitmapDescriptor bitmap = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(view);
			GeoPoint geoP = new GeoPoint(point.latitude, point.longitude, point.gpsType);
			com.baidu.mapapi.map.MarkerOptions option = new com.baidu.mapapi.map.MarkerOptions()
					.position(geoP.toBaiduLatLng()).icon(bitmap);
			if (point.type == 7 || point.type == 8) {
				option.anchor(0.5f, 0.5f);
			}
			marker = new MarkerOverlay(mapAdapter.addOverlay(option));
		}
		return marker;
	}

	/**
	 * Showing resumes the map and adds mapView to frameLayout if it is absent; hiding pauses the
	 * map and removes mapView. The index checks keep repeated calls from adding or removing it
	 * twice.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			refreshShareDuration();
			shownOnce = true;
			if (frameLayout.indexOfChild(mapView) == -1) {
				frameLayout.addView(mapView);
			}
		} else {
			refreshFlowUsed();
			if (frameLayout.indexOfChild(mapView) != -1) {
				frameLayout.removeView(mapView);
			}
		}
		super.setVisibility(visibility);
	}

	/**
	 * Passes the host's saved-state bundle straight to the map adapter.
	 */
	public void onMapSaveInstanceState(Bundle savedInstanceState) {
		mapAdapter.onSaveInstanceState(savedInstanceState);
	}

	

	public void onMapLowMemory() {
		mapAdapter.onLowMemory();
	}

	public void setShareUserListVisibility(boolean b){
		if(b){
			shareUserLayout.setVisibility(View.VISIBLE);
		}else{
			shareUserLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Updates the count label, then reloads the adapter's users and redraws the list.
	 */
	public void refreshShareUsers(){
		updateShareUserCount();
		shareUserAdapter.refreshShareUsers();
		shareUserAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Reads SdkManager's current device, not the device field. It writes the label only while that
	 * device is sharing, so 3 share users give "3/10"; otherwise the label keeps its previous
	 * text.
	 */
	public void updateShareUserCount(){
		DeviceInfo currentDev=SdkManager.getInstance().settingsManager.getCurrentDevice();
		if (currentDev!=null&&currentDev.shareStatus.isSharing()) {
			int count=currentDev.shareStatus.shareInfo.getShareUserList().size();
			shareUserCount.setText(count+"/10");
		}
		
	}
}
