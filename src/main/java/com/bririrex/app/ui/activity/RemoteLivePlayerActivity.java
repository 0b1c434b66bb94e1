/*
 * Shows a shared device's live video above a map of its location, with its share users and
 * data-flow figures. onCreate looks up the device from the intent extras and registers for SDK
 * events; if the device or its share status is missing it finishes and skips all view setup.
 * Playback starts only from onNetStateChanged with internet available: it builds the live player,
 * hands it to the media controller, queues a camera-config fetch and starts a remote status query.
 * SDK events are moved to the UI thread through small runnables. Rotation switches between a
 * landscape full-screen layout, which pauses and detaches the map, and a half layout with a 16:9
 * player.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lorsavex.sdk.api.ILivePlayer;
import com.lorsavex.sdk.api.VideoPlayerView;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.map.coord.DefaultLocation;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.model.VodCamConfInfo;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.player.MediaCtrlLineLayouter;
import com.bririrex.app.ui.player.RemoteFrameHorizontalShowView;
import com.bririrex.app.ui.player.RemoteFrameVerticalShowView;
import com.bririrex.app.ui.player.RemoteMediaController;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.LinearLayoutForListView.LinearLayoutForListView;
import com.bririrex.app.ui.widget.LinearLayoutForListView.ListAdapter;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.progresswheel.SimpleDownProgress;

import java.io.File;

public class RemoteLivePlayerActivity extends InternetNeedActivity implements
		View.OnClickListener {

	/**
	 * Log tag used by every Logger call in this activity.
	 */
	private static final String T = "RemoteLivePlayerActivity";
	/**
	 * Message ids sent to uiHandler: msgHideThumbnail after the image viewer opens and 5 s after a
	 * local thumbnail is shown; msgThumbnailTimeout 20 s after a remote thumbnail load starts,
	 * removed once the local file is shown.
	 */
	private final int msgHideThumbnail = 6;
	private final int msgThumbnailTimeout = 7;
	public final int pollIntervalMs = 1000;
	/** Errors of the live player in a row. */
	int state = 0;
	/** Bytes of the thumbnail being downloaded. */
	long downloadTotal = 0;
	public final int modeOne = 1;
	public final int modeTwo = 2;
	public final int modeFour = 4;
	public final int modeFive = 5;

	/**
	 * Holds mapView only while not full screen; updateMapPlayback removes it and adds it back.
	 */
	private RelativeLayout mapContainer;
	private MapView mapView;
	private TextView waitText;
	private String loadingText;
	private BaiduMap baiduMap;
	private BitmapDescriptor locationMarker;
	private MyLocationData myLocationData;
	private ImageView locationButton;
	private ImageView gpsStateIcon;
	private AnimationDrawable gpsAnimation;
	// 设置地图模式
	private LocationMode locationMode = LocationMode.NORMAL;

	TextView flowTotalText;
	private TextView flowUsedText;
	private TextView shareUserCountText;
	private LinearLayoutForListView shareUserListView;
	private ListAdapter<User> shareUserAdapter;
	/**
	 * waitTimer and shareTimer are cancelled and nulled before being replaced, so at most one of
	 * each runs at a time.
	 */
	private NamedTimer waitTimer;
	private NamedTimer shareTimer;
	private NamedTimer stopTimer;

	ImageView fullscreenButton;
	private RelativeLayout mediaLayout;
	private LinearLayout bottomLayout;
	private LinearLayout mediaCtrlContainer;
	private VideoPlayerView videoPlayerView;

	View waitView;
	/**
	 * Built at field init with this activity; its pending messages are cleared in onDestroy.
	 */
	protected WeakHandler<RemoteLivePlayerActivity> uiHandler = new RemoteLivePlayerHandler(this, this);
	RemoteMediaController mediaController;
	private DownloadListener mediaCtrlCallback;
	ImageView placeholderImage;
	VNetworkImageView thumbnailImage;
	RelativeLayout retryLayout;
	SimpleDownProgress loadingProgress;

	long lastUpdateTime;
	// 当前设备
	DeviceInfo currentDevice;
	VodCamConfInfo camConfInfo;
	VodDevice vodDevice;
	VodService vodManager;
	private DeviceManager deviceManager;
	private DisplayMetrics screenMetrics;

	/**
	 * True in landscape; set only in onConfigurationChanged and read by the layout, visibility and
	 * GPS icon code.
	 */
	private boolean isFullScreen = false;
	RemoteFrameHorizontalShowView horizontalFrameView;
	RemoteFrameVerticalShowView verticalFrameView;

	ILivePlayer livePlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_remote_live_player);
		// 获取当前选中的设备
		initDevice();
		// initDevice has already called finish here; returning skips view setup, which
		// dereferences currentDevice and vodDevice.
		if (vodDevice == null) {
			return;
		}

		initViews();
		initMap();
		initShareUserList();

		// The dialog appears only for a half-deactivated SIM, and in that same case the check time
		// is stamped and saved through the device DAO.
		showDeactivatedDialog();
		if(currentDevice.simCardParamInfo.isHalfDeactivatedState()) {
			currentDevice.deactivatedCheckTime = System.currentTimeMillis();
			deviceManager.deviceDao.update(currentDevice);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.remote_live_player, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean fsMode = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (isFullScreen != fsMode) {
			isFullScreen = fsMode;
		}
		mediaController.onOrientationChanged(isFullScreen);
		// 切换屏幕模式布局
		if (isFullScreen) {
			applyLayoutMode(ScreenMode.full);
		} else {
			applyLayoutMode(ScreenMode.half_top);
		}
		setPlayerSize(isFullScreen);
		dispatchNetworkState(isFullScreen);
		updateViewVisibility();
	}

	/**
	 * Positions the retry layout: centered in full screen, otherwise its center sits a quarter of
	 * the longer screen side from the top. Example: longer side 1920 and layout 200 tall gives 480
	 * - 100 = 380 as topMargin.
	 */
	private void dispatchNetworkState(boolean isFullScreen) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) retryLayout
				.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Passing 0 drops any earlier CENTER_IN_PARENT rule, so the half-screen mode relies only
		// on the top margin.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		if (isFullScreen) {
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			int max = dm.widthPixels > dm.heightPixels ? dm.widthPixels
					: dm.heightPixels;
			layoutParams.topMargin = max / 4 - measureLayoutHeight(retryLayout)
					/ 2;
		}
		retryLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Runs a measure pass on the spot, so a height is available even before the layout has been
	 * laid out on screen.
	 */
	public int measureLayoutHeight(RelativeLayout layout) {
		layout.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return layout.getMeasuredHeight();
	}
	/**
	 * 更新页面元素显示状态
	 */
	private void updateViewVisibility() {
		locationButton.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
		// GPS states 0 and 3 hide the icon, the same rule updateGpsIcon uses.
		gpsStateIcon.setVisibility(isFullScreen || vodDevice.gpsState == 0
				|| vodDevice.gpsState == 3 ? View.GONE : View.VISIBLE);
		bottomLayout.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
		fullscreenButton.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
		updateMapPlayback(isFullScreen);
	}
	/**
	 * 全屏时暂停并移除地图，否则恢复地图
	 * 
	 */
	private void updateMapPlayback(boolean isFullScreen) {
		if (isFullScreen) {
			mapView.onPause();
			// The index checks let the method run again in the same mode without removing or
			// adding the map twice.
			if (mapContainer.indexOfChild(mapView) != -1) {
				mapContainer.removeView(mapView);
			}
		} else {
			mapView.onResume();
			if (mapContainer.indexOfChild(mapView) == -1) {
				mapContainer.addView(mapView);
			}
		}
		mapContainer.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_stop_share:
			if (vodDevice.isSharing()) {
				showStopShareDialog();
			} else {
				ToastUtils.show(R.string.device_not_sharing);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	final void startBackgroundTask() {
		// Queues PlayDeviceTask with this activity on TaskExecutor.
		TaskExecutor.execute(new PlayDeviceTask(this));
	}

	private void showStopShareDialog() {
		ConfirmCancelDialog mDialog = DialogFactory.createWaitingDialog(this,
				getString(R.string.stop_share_note));
		// The listener gets the dialog itself as well as the activity.
		mDialog.setConfirmListener(new DialogDismissClickListener(this, mDialog));
		mDialog.autoDismiss = true;
		mDialog.show();
	}

	final void startShareTimer() {
		// Any running share timer is cancelled first; the new task runs at once and then every
		// 1000 ms.
		cancelShareTimer();
		shareTimer = new NamedTimer("share_time_counter");
		shareTimer.schedule(new LocalDurationTimerTask(this), 0, 1000);
	}

	final void cancelShareTimer() {
		if (shareTimer != null) {
			shareTimer.cancel();
			shareTimer = null;
		}
	}

	private void cancelStopTimer() {
		if (stopTimer != null) {
			stopTimer.cancel();
			stopTimer = null;
		}
	}

	/**
	 * Looks up the device by the uuid and bssid extras and finishes if it or its share status is
	 * missing, leaving vodDevice null. Event registration happens only after both lookups succeed,
	 * which is why onDestroy can skip unregistering when vodDevice is null.
	 */
	private void initDevice() {
		String uuid = getIntent().getStringExtra("extra_uuid");
		String bssid = getIntent().getStringExtra("extra_bssid");
		Logger.debug(T, "device uuid : " + uuid + ",bssid:" + bssid);
		currentDevice = SdkManager.getInstance().settingsManager.getDevice(uuid, bssid);
		if (currentDevice == null) {
			Logger.error(T, "initP faild device uuid : " + uuid + ",bssid:" + bssid);
			finish();
			return;
		}
		Logger.debug(T, "dev = " + currentDevice.toString());
		vodDevice = currentDevice.shareStatus;
		if (vodDevice == null) {
			Logger.debug(T, "vodDevice == null finish");
			finish();
			return;
		}
		Logger.debug(T, "vodDevice = " + vodDevice.toString());
		// Captured once here; setPlayerSize later reads these metrics for the half-screen player
		// width.
		screenMetrics = DisplayUtil.getDisplayMetrics(this);
		// 模块
		vodManager = SdkManager.getInstance().vodManager;
		deviceManager = SdkManager.getInstance().settingsManager;
		// The same ids are handled in onEvent. Both managers are unregistered in onDestroy.
		vodManager.register(1114120, this);
		vodManager.register(17825808, this);
		vodManager.register(1114118, this);
		vodManager.register(1114117, this);
		// settingsManager is the same object stored in deviceManager above.
		SdkManager.getInstance().settingsManager.register(1114115, this);
	}

	private void initMediaCallback() {
		// Needs mediaController, so it must run after initMediaController.
		mediaCtrlCallback = new MediaDownloadListener(this);
		mediaController.setListener(mediaCtrlCallback);
	}

	/**
	 * Order matters: fullscreenButton and mediaLayout are found before applyLayoutMode uses them,
	 * and both frame views exist before initMediaController wires them to the controller.
	 * setPlayerSize relies on screenMetrics set in initDevice.
	 */
	private void initViews() {						
		videoPlayerView = (VideoPlayerView) findViewById(R.id.pv_player);
		setPlayerSize(false);
		mapView = (MapView) findViewById(R.id.mapview);
		waitView = findViewById(R.id.wait_ly_money);
		waitText = (TextView) findViewById(R.id.wait_text_money);
		locationButton = (ImageView) findViewById(R.id.location_mode_btn);
		locationButton.setOnClickListener(this);
		gpsStateIcon = (ImageView) findViewById(R.id.gps_state_icon);
		shareUserListView = (LinearLayoutForListView) findViewById(R.id.user_list_view);
		shareUserCountText = (TextView) findViewById(R.id.user_count_text);
		flowTotalText = (TextView) findViewById(R.id.flow_total_text);
		flowUsedText = (TextView) findViewById(R.id.flow_used_text);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

		fullscreenButton = (ImageView) findViewById(R.id.fullscreen_button);
		mediaLayout = (RelativeLayout) findViewById(R.id.media_layout);
		applyLayoutMode(ScreenMode.half_top);
		mapContainer = (RelativeLayout) findViewById(R.id.map_container);
		verticalFrameView = (RemoteFrameVerticalShowView) findViewById(R.id.v_frame_show);
		verticalFrameView.setDevice(currentDevice);
		verticalFrameView.init();
		verticalFrameView.setVisibility(View.VISIBLE);
		horizontalFrameView = (RemoteFrameHorizontalShowView) findViewById(R.id.h_frame_show);
		horizontalFrameView.setDevice(currentDevice);

		thumbnailImage = (VNetworkImageView) findViewById(R.id.video_thumbnail);
		thumbnailImage.setOnClickListener(this);
		loadingProgress = (SimpleDownProgress) findViewById(R.id.download_progress);
		placeholderImage = (ImageView) findViewById(R.id.video_thumbnail_holder);

		retryLayout = (RelativeLayout) findViewById(R.id.retry_ly);
		retryLayout.setOnClickListener(this);

		initMediaController();
		initMediaCallback();

		locationButton.setVisibility(View.VISIBLE);
		gpsStateIcon.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		mapContainer.setVisibility(View.VISIBLE);
		dispatchNetworkState(isFullScreen);
	}

	/**
	 * Both modes fill the parent; half_top also anchors the media layout above fullscreenButton.
	 * The ABOVE and BELOW rules are overwritten at the start so the half_top anchor does not carry
	 * over into full mode.
	 */
	private void applyLayoutMode(ScreenMode mode) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaLayout
				.getLayoutParams();
		layoutParams.topMargin = 0;
		layoutParams.addRule(RelativeLayout.ABOVE, -1);
		layoutParams.addRule(RelativeLayout.BELOW, -1);
		if (mode == ScreenMode.full) {
			// Both modes fill the parent; half_top differs only by sitting
			// above fullscreenButton.
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = LayoutParams.MATCH_PARENT;
		} else if (mode == ScreenMode.half_top) {
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = LayoutParams.MATCH_PARENT;
			layoutParams.addRule(RelativeLayout.ABOVE, fullscreenButton.getId());
		}
		mediaLayout.setLayoutParams(layoutParams);
	}
	/**
	 * Inflates the controller layout into the container, retrying once after a garbage collection
	 * on OutOfMemoryError; if no view results, the activity finishes. Otherwise the controller is
	 * built, given the device and share status, linked to both frame views with the vertical one
	 * as its frame view, and passed to the container cast to MediaCtrlLineLayouter. The inflated
	 * view starts GONE while the container is shown.
	 */
	private void initMediaController() {

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mediaCtrlContainer = (LinearLayout) findViewById(R.id.remote_media_controller);
		mediaCtrlContainer.removeAllViews();
		View mediaControllerView = null;
		try {
			mediaControllerView = inflater.inflate(
					R.layout.remote_media_controller_layout, null);
		} catch (OutOfMemoryError e) {
			// 内存不足时回收后重试一次
			System.gc();
			mediaControllerView = inflater.inflate(
					R.layout.remote_media_controller_layout, null);
		} catch (Exception e) {
			Logger.logException(T, e);
		}
		if (mediaControllerView == null) {
			finish();
		} else {
			mediaCtrlContainer.addView(mediaControllerView);
			mediaController = new RemoteMediaController(this,
					mediaControllerView);
			mediaControllerView.setVisibility(View.GONE);
			mediaController.setDevice(currentDevice);
			mediaController.refreshShareStatus();
			verticalFrameView.setVyRemoteMediaCtrller(mediaController);
			horizontalFrameView.setVyRemoteMediaCtrller(mediaController);
			mediaController.setFrameView(verticalFrameView);
			((MediaCtrlLineLayouter) mediaCtrlContainer)
					.setRemtoteMediaCtr(mediaController);
			mediaCtrlContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Full screen uses -1 by -1, which is MATCH_PARENT. Half screen uses the screen width and 9/16
	 * of it: width 1080 gives 1080 * 9 / 16 = 607 in integer math.
	 */
	private void setPlayerSize(boolean isFullscreen) {
		if (isFullscreen) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					-1, -1);
			videoPlayerView.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					screenMetrics.widthPixels, screenMetrics.widthPixels * 9
							/ 16);
			videoPlayerView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * initVideoPlayer must run first: it creates livePlayer, which is then handed to the
	 * controller.
	 */
	private void resumePlayback() {
		initVideoPlayer();
		mediaController.setLivePlayer(livePlayer);

		// Queues the camera-config fetch, then starts the remote status query that releaseDevice
		// stops in onStop.
		refreshDeviceStatus(vodDevice);

		loadDeviceConfig(currentDevice);
	}

	final void updateFlowUsed() {
		flowUsedText.setText(vodDevice.shareInfo.getFlowUsedStr());
	};

	private void refreshDeviceStatus(VodDevice vodDevice) {
		// Queues FetchCamConfigTask with this activity on TaskExecutor.
		TaskExecutor.execute(new FetchCamConfigTask(this));
	}

	private void loadDeviceConfig(DeviceInfo devInfo) {
		vodManager.startRemoteStatusQuery(devInfo, 1);
	}

	private void releaseDevice(VodDevice vodDevice) {
		vodManager.stopStatusQuery(vodDevice);
	}

	final void initShareUserList() {
		// The count is shown against 10: three share users display as "3/10".
		shareUserAdapter = new ShareUserListAdapter(this,
				vodDevice.shareInfo.getShareUserList());
		shareUserListView.setAdapter(shareUserAdapter);
		shareUserCountText.setText(vodDevice.shareInfo.getShareUserList()
				.size() + "/10");
	}

	/**
	 * Centers on the default location at zoom 17 and starts in COMPASS mode with the following
	 * icon, the state the onClick cycle expects.
	 */
	private void initMap() {

		baiduMap = mapView.getMap();
		mapView.showScaleControl(false);
		mapView.showZoomControls(false);
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
				DefaultLocation.DEFAULT_LATLNG, 17f));
		locationMode = LocationMode.COMPASS;
		locationButton.setImageResource(R.drawable.location_mode_btn_following);
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				locationMode, true, locationMarker));
		// 设置定位数据
		updateLocation(DefaultLocation.DEFAULT_LATLNG, 0.0f);
	}

	/**
	 * A point whose latitude and longitude are both 0 is skipped. The location layer is switched
	 * back on if needed, accuracy is fixed at 10 m, and map exceptions are logged rather than
	 * thrown.
	 */
	public void updateLocation(LatLng latlng, float Direction) {
		Logger.info(
				T,
				"updateLocationByBaidu latlng.latitude: " + latlng.latitude
						+ "   latlng.longitude: " + latlng.longitude);
		if (latlng.latitude != 0 || latlng.longitude != 0) {
			try {
				if (!baiduMap.isMyLocationEnabled()) {
					baiduMap.setMyLocationEnabled(true);
				}
				myLocationData = new MyLocationData.Builder().accuracy(10) // 设置定位数据的精度信息，单位：米
						.direction(Direction) // 此处设置开发者获取到的方向信息，顺时针0-360
						.latitude(latlng.latitude).longitude(latlng.longitude)
						.build();
				baiduMap.setMyLocationData(myLocationData);
			} catch (Exception e) {
				Logger.logException(T, e);
			}
		}
	}

	/**
	 * Shows the loading view, which also starts the 50 s wait timer, selects player type 1, takes
	 * the player as an ILivePlayer, attaches the playing listener and queues RemoteLiveRetryTask.
	 */
	protected void initVideoPlayer() {
		Logger.debug(T, "initVideoPlayer");
		// 初始化播放
		Logger.debug(T, "device status = " + vodManager.refreshDeviceStatus(vodDevice));
		loadingText = getString(R.string.video_loading);
		setLoadingState(true, loadingText);
		videoPlayerView.setPlayerType(1);
		livePlayer = (ILivePlayer) videoPlayerView.getPlayer();
		livePlayer.setOnPlayingListener(new LivePlayingListener(this));
		TaskExecutor.execute(new RemoteLiveRetryTask(this));
	}

	/**
	 * The text is set in both branches; showing restarts the wait timer, hiding stops it. The
	 * parameter state shadows the field of the same name.
	 */
	final void setLoadingState(boolean isShow, String state) {
		if (isShow) {
			startWaitTimer();
			waitText.setText(state);
			waitView.setVisibility(View.VISIBLE);
		} else {
			waitText.setText(state);
			waitView.setVisibility(View.GONE);
			stopWaitTimer();
		}
	}

	private void startWaitTimer() {
		stopWaitTimer();
		waitTimer = new NamedTimer("wait_show_timer");
		// One-shot task fired 1000 * 50 = 50000 ms after the loading view appears, unless
		// stopWaitTimer runs first.
		waitTimer.schedule(new HideControlsTimerTask(this), 1000 * 50);
	}

	public void stopWaitTimer() {

		Logger.debug(T, "stop wait Timer.");
		if (waitTimer != null) {
			waitTimer.cancel();
			waitTimer = null;
		}
	}

	@Override
	protected boolean requiresDevice() {
		// Returns false, so this activity does not require a device through the base class.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void showDeactivatedDialog() {
		if (currentDevice.simCardParamInfo.isHalfDeactivatedState()) {
			ConfirmCancelDialog mDialog = DialogFactory.createWaitingDialog(RemoteLivePlayerActivity.this,
					getString(R.string.half_deactivated_dialog_title));
			mDialog.autoDismiss = true;
			mDialog.setConfirmText(getString(R.string.half_deactivated_dialog_content));
			mDialog.setCancelText(getString(R.string.cancel));
			// The confirm listener gets the dialog as well as the activity.
			mDialog.setConfirmListener(new SimPlansConfirmListener(this, mDialog));
			mDialog.show();
		}
	}

	/**
	 * Passes the device with the same extra keys that initDevice reads.
	 */
	public void openSimFlow(DeviceInfo currentDevice2) {
		Intent mIntent=new Intent(this, SimFlowBusinessActivity.class);
		mIntent.putExtra("extra_uuid", currentDevice2.uuid);
		mIntent.putExtra("extra_bssid", currentDevice2.bssid);
		startActivity(mIntent);
	}
	
	/**
	 * States 0 and 3 hide the icon. State 1 shows the static fixed icon and stops any running
	 * animation; state 2 loads a looping animation and starts it. In full screen, states 1 and 2
	 * change nothing.
	 */
	public void updateGpsIcon() {
		if (vodDevice.gpsState == 0 || vodDevice.gpsState == 3) {
			gpsStateIcon.setVisibility(View.GONE);
		} else if (vodDevice.gpsState == 1) {
			if (!isFullScreen) {
				gpsStateIcon.setVisibility(View.VISIBLE);
				if (gpsAnimation != null && gpsAnimation.isRunning()) {
					gpsAnimation.stop();
				}
				gpsStateIcon.setImageResource(R.drawable.gps_status_fixed);
			}
		} else if (vodDevice.gpsState == 2) {
			if (!isFullScreen) {
				gpsStateIcon.setVisibility(View.VISIBLE);
				// Each call in state 2 loads a fresh drawable, which becomes the one state 1 later
				// stops.
				gpsAnimation = (AnimationDrawable) getResources().getDrawable(
						R.drawable.gps_state);
				gpsAnimation.setOneShot(false);
				gpsStateIcon.setImageDrawable(gpsAnimation);
				gpsAnimation.start();
			}
		}
	}

	@Override
	public boolean onEvent(int what, Object data) {
		super.onEvent(what, data);
		switch (what) {
		case 1114120:
			runOnUiThread(new UpdateDeviceInfoRunnable(this));
			break;
		case 17825808:
			runOnUiThread(new PlaybackToggleRunnable(this, data));
			break;
		case 1114118:
			runOnUiThread(new PlaybackStartRunnable(this));
			break;
		case 1114117:
			Logger.info(T, "GlobalMsgID.APP_SHARE_STATE_CHANGE:");
			runOnUiThread(new ResumePlaybackRunnable(this));
			break;
		case 1114115:
		  runOnUiThread(new StopAndReplayRunnable(this));
			break;
		}
		return false;
	}

	@Override
	public void onUiEvent(int what, Object data) {

	}

	@Override
	public void finish() {

		super.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		cancelShareTimer();
		horizontalFrameView.release();
		cancelStopTimer();
		releaseDevice(vodDevice);
		if (livePlayer != null) {
			livePlayer.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopWaitTimer();
		if (vodDevice == null) {
			return;
		}
		vodDevice.shareInfo.LocalScanTimeDura = 0;
		vodManager.unregister(this);
		SdkManager.getInstance().settingsManager.unregister(this);
		if (livePlayer != null) {
			livePlayer.stop();
			livePlayer = null;
		}
		uiHandler.removeAllMessages();
	}

	/**
	 * The location button cycles NORMAL, FOLLOWING, COMPASS and back, each step showing the icon
	 * of the next mode. A thumbnail click is ignored while the placeholder is visible, so the
	 * image viewer only opens once a thumbnail is shown. The retry area hides itself, shows
	 * loading and restarts playback from the device's ids.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_mode_btn:
			if (baiduMap != null) {
				// 依次切换 NORMAL -> FOLLOWING -> COMPASS -> NORMAL
				switch (locationMode) {
				case NORMAL:
					locationMode = LocationMode.FOLLOWING;
					locationButton
							.setImageResource(R.drawable.location_mode_btn_compass);
					baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
							locationMode, true, locationMarker));
					MapStatus status = new MapStatus.Builder().overlook(0)
							.rotate(0).build();
					baiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(status));
					break;
				case FOLLOWING:
					locationMode = LocationMode.COMPASS;
					locationButton
							.setImageResource(R.drawable.location_mode_btn_following);
					baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
							locationMode, true, locationMarker));
					break;
				case COMPASS:
					locationMode = LocationMode.NORMAL;
					locationButton
							.setImageResource(R.drawable.location_mode_btn);
					baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
							locationMode, true, locationMarker));
					break;
				}
			}
			break;
		case R.id.video_thumbnail:
			if (placeholderImage.getVisibility() == View.VISIBLE) {
				break;
			}
			// The tag is the remote URL or, once downloaded, the local path set in
			// showLocalThumbnail.
			String tag = (String) v.getTag();
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("imgs_extr", new String[] { tag });
			intent.putExtra("img_pos", 0);
			startActivity(intent);
			uiHandler.sendEmptyMessage(msgHideThumbnail);
			break;
		case R.id.retry_ly:
			Logger.debug(T, "R.id.retry_ly:");
			retryLayout.setVisibility(View.GONE);
			loadingText = getString(R.string.video_loading);
			setLoadingState(true, loadingText);
			if (livePlayer != null) {
				livePlayer.stop();
				livePlayer.play(vodDevice.deviceCId, vodDevice.rtmpUrl);
			}
		default:
			break;
		}
	}

	/**
	 * Shows the image with its progress and placeholder, tags it with the URL for the click
	 * handler and schedules the 20 s timeout message.
	 */
	public void showThumbnail(String url) {
		thumbnailImage.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.VISIBLE);
		placeholderImage.setVisibility(View.VISIBLE);
		thumbnailImage.setTag(url);
		thumbnailImage.setImageUrl(url);
		if (uiHandler != null) {
			uiHandler.sendEmptyMessageDelayed(msgThumbnailTimeout, 20 * 1000);
		}
	}

	/**
	 * Decodes the file at the p_195 size on both sides, adds it to the config manager, replaces
	 * the URL tag with the path, cancels the timeout and schedules hiding after 5 s.
	 */
	void showLocalThumbnail(String path) {
		thumbnailImage.setImageBitmap(ImageUtils.decodeBitmap(path,
				getResources().getDimensionPixelSize(R.dimen.p_195),
				getResources().getDimensionPixelSize(R.dimen.p_195)));
		SdkManager.getInstance().configManager.addFile(new File(path), false, currentDevice);
		thumbnailImage.setTag(path);
		loadingProgress.setVisibility(View.GONE);
		placeholderImage.setVisibility(View.GONE);
		uiHandler.removeMessages(msgThumbnailTimeout);
		uiHandler.sendEmptyMessageDelayed(msgHideThumbnail, 5000);
	}

	/**
	 * Clears and hides the thumbnail, its progress and placeholder, then shows a toast.
	 */
	final void showLoadError() {
		thumbnailImage.setImageBitmap(null);
		thumbnailImage.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		placeholderImage.setVisibility(View.GONE);
		ToastUtils.show(R.string.thumbnail_load_error);
	}

	@Override
	protected void onNetStateChanged(boolean internetOk) {
		Logger.debug(T, "internetOk = " + internetOk);
		// Only true starts playback; each true call runs resumePlayback again and builds a new
		// player setup.
		if (internetOk) {
			resumePlayback();
		}
	}
}
