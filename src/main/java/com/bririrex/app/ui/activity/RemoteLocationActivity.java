/*
 * Shows where a remote camera is on a Baidu map, with its speed, street address and a cover image,
 * and offers a snapshot download. onCreate resolves the device from the uuid and bssid intent
 * extras and closes the page when the device or its share status is missing. The map, speed and
 * address are only filled in by refreshAll, which runs when onNetStateChanged reports the network
 * as available. refreshAll also starts the remote status query, and onStop stops it again. Event
 * 1114120 is handed to the UI thread as a LocationInitRunnable, and the handler's messages are
 * cleared in onDestroy.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.map.coord.DefaultLocation;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.GeocodeService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.VSimpleDialView;
import com.bririrex.app.ui.widget.dialog.DownloadDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 终端位置地图
 */
public class RemoteLocationActivity extends InternetNeedActivity implements View.OnClickListener {
	/**
	 * Assigned only when loadDeviceOrFinish finds both the device and its share status, so it
	 * stays null if the page finished early.
	 */
	VodService vodManager;
	DeviceManager deviceRegistry;
	/**
	 * 摄像头信息
	 */
	DeviceInfo deviceInfo;
	/**
	 * The device's shareStatus. It supplies the speed, latitude, longitude, gpsType and coverUrl
	 * read by updateSpeed, updateAddress and loadCover.
	 */
	VodDevice vodDevice;
	/**
	 * 地图相关组件
	 */
	private MapView mapView;
	private BaiduMap baiduMap;
	private BitmapDescriptor locationIcon;
	private MyLocationData locationData;
	/**
	 * Starts as NORMAL and is switched to COMPASS by initMap.
	 */
	private LocationMode locationMode = LocationMode.NORMAL;

	VNetworkImageView coverImage;
	private TextView snapshotButton;

	private VSimpleDialView speedDial;
	private TextView speedText;

	private TextView addressText;
	private TextView coordText;

	/**
	 * 消息handler
	 */
	protected WeakHandler<RemoteLocationActivity> handler = new LocationHandler2(this, this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.remote_location_dialog);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_backgroud));
		getSupportActionBar().setTitle(R.string.find_car);

		// This must run before initViews, because it sets vodDevice, and loadCover reads
		// vodDevice.coverUrl.
		loadDeviceOrFinish();
		// loadDeviceOrFinish calls finish() when data is missing, so isFinishing() is then true
		// and view setup is skipped before it can dereference a null vodDevice.
		if (isFinishing()) {
			return;
		}
		initViews();
	}

	private void openDevice(DeviceInfo deviceInfo2) {
		// Starts the remote status polling for this device. releaseDevice stops it in onStop.
		vodManager.startRemoteStatusQuery(deviceInfo2, 1);
	}

	private void releaseDevice(VodDevice vodDevice2) {
		vodManager.stopStatusQuery(vodDevice2);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Every item, handled or not, still falls through to super.onOptionsItemSelected
			// below.
			finish();
			break;
		case R.id.menu_location:
			submitLocation();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void submitLocation() {
		// The location submission is handed to TaskExecutor rather than run inline.
		TaskExecutor.execute(new SubmitLocationTask(this));
	}

	/**
	 * 检查初始化，进入页面所需要的基础信息，信息缺失时关闭页面
	 */
	private void loadDeviceOrFinish() {
		String uuid = getIntent().getStringExtra("extra_uuid");
		String bssid = getIntent().getStringExtra("extra_bssid");
		Logger.info("RemoteLocationActivity", "device uuid : " + uuid + ",bssid:" + bssid);
		// The lookup is keyed on both extras, and either extra may be null if the caller omitted
		// it.
		deviceInfo = SdkManager.getInstance().settingsManager.getDevice(uuid, bssid);
		if (deviceInfo == null) {
			Logger.warn("RemoteLocationActivity", "initP faild device uuid : " + uuid + ",bssid:" + bssid);
			finish();
		} else {
			vodDevice = deviceInfo.shareStatus;
			if (vodDevice == null) {
				Logger.info("RemoteLocationActivity", "vodDevice == null finish");
				finish();
			} else {
				Logger.info("RemoteLocationActivity", "vodDevice = " + vodDevice.toString());
				vodManager = SdkManager.getInstance().vodManager;
				deviceRegistry = SdkManager.getInstance().settingsManager;

				// This subscribes to the same event id that onEvent switches on. onDestroy
				// removes the listener again.
				vodManager.register(1114120, this);
			}
		}
	}

	private void initViews() {
		mapView = (MapView) findViewById(R.id.location_map);
		speedDial = (VSimpleDialView) findViewById(R.id.speed_circle);
		speedText = (TextView) findViewById(R.id.speed_text);
		addressText = (TextView) findViewById(R.id.address_title);
		coordText = (TextView) findViewById(R.id.location_title);
		coverImage = (VNetworkImageView) findViewById(R.id.video_image);
		loadCover();

		snapshotButton = (TextView) this.findViewById(R.id.btn_snapshot);
		snapshotButton.setOnClickListener(this);
	}

	private void refreshAll() {
		// initMap re-centres the map on the default position, so each reconnect resets the view
		// before the speed and address are redrawn and polling restarts.
		initMap();
		updateSpeed();
		updateAddress();

		openDevice(deviceInfo);
	}

	final void updateSpeed() {
		// The same speed value drives both the text label and the dial.
		speedText.setText(String.valueOf(vodDevice.speed));
		speedDial.setSpeed(vodDevice.speed);
	}

	final void updateAddress() {
		// The stored gpsType travels with the coordinates so the geocoder knows which coordinate
		// system they are in.
		LocationInfo locationInfo = GeocodeService.reverseGeocode(new GeoPoint(vodDevice.latitude, vodDevice.longitude, vodDevice.gpsType));
		// No address is known while the camera has reported no position, or when the lookup fails.
		if (locationInfo == null) {
			return;
		}
		addressText.setText(locationInfo.getFullAddress());
		String string = getResources().getString(R.string.location_title);
		// The first business entry is formatted into the location_title string, so a non-null
		// result is expected to carry at least one entry.
		coordText.setText(String.format(string, locationInfo.business.get(0)));
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		baiduMap = mapView.getMap();

		mapView.showScaleControl(false);
		mapView.showZoomControls(false);

		baiduMap.setMyLocationEnabled(true);
		// Centres on the fixed default position at zoom level 17, not on the camera's reported
		// position.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(DefaultLocation.DEFAULT_LATLNG, 17));
		locationMode = LocationMode.COMPASS;
		// Compass mode with direction enabled, so the bearing passed to updateMyLocation rotates
		// the marker.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, locationIcon));
		// Places the marker at the default position with bearing 0 until other code supplies real
		// data.
		updateMyLocation(DefaultLocation.DEFAULT_LATLNG, 0);
	}

	public void updateMyLocation(LatLng ll, float bearing) {
		try {
			// A null position hides the location layer instead of moving the marker.
			if (null == ll) {
				baiduMap.setMyLocationEnabled(false);
			} else {
				if (!baiduMap.isMyLocationEnabled()) {
					baiduMap.setMyLocationEnabled(true);
				}
				// Accuracy is fixed at 10, and the bearing becomes the marker direction.
				locationData = new MyLocationData.Builder().accuracy(10).direction(bearing).latitude(ll.latitude).longitude(ll.longitude).build();
				baiduMap.setMyLocationData(locationData);
			}
		} catch (Exception e) {
			// Failures are logged at debug level and swallowed. For example, a call made before
			// initMap has set baiduMap only produces a log line.
			Logger.debug("RemoteLocationActivity", e);
		}
	}

	@Override
	protected boolean requiresDevice() {
		// This page does not require a connected device.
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

	@Override
	public boolean onEvent(int what, Object arg1) {
		Logger.debug("RemoteLocationActivity", "case GlobalMsgID.VOD_DEV_INFO_CHANGE:");
		super.onEvent(what, arg1);
		switch (what) {
		case 1114120: {
			// The runnable is posted with runOnUiThread, so the UI work runs on the main thread
			// whatever thread delivered the event.
			runOnUiThread(new LocationInitRunnable(this));
		}
			break;
		default:
			break;
		}
		// Returns false for every event id.
		return false;
	}
	
	@Override
	public void onUiEvent(int what, Object arg1) {
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		releaseDevice(vodDevice);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when loadDeviceOrFinish finished the page before registering.
		if (vodManager != null) {
			vodManager.unregister(this);
		}
		// Drops queued handler messages so none are delivered after destruction.
		handler.removeAllMessages();
	}

	/**
	 * 加载封面
	 */
	final void loadCover() {
		// A known cover URL is loaded directly. Otherwise a background task is asked to obtain
		// one.
		if (!StringUtils.isEmpty(vodDevice.coverUrl)) {
			coverImage.setImageUrl(vodDevice.coverUrl);
		} else {
			fetchCoverUrl();
		}
	}

	/**
	 * 请求摄像头封面
	 */
	private void fetchCoverUrl() {
		Logger.debug("RemoteLocationActivity", "vodDevice.coverUrl:" + vodDevice.coverUrl);
		TaskExecutor.execute(new CoverFetchTask(this));
	}

	/**
	 * 显示截图对话框
	 */
	protected void showCapture(String url) {
		Logger.debug("RemoteLocationActivity", "showDownloadCapture url :" + url);
		// An empty URL is only logged, and no dialog is shown.
		if (StringUtils.isEmpty(url)) {
			Logger.info("RemoteLocationActivity", "showDownloadCapture StringUtils.isEmpty(url)");
		} else {
			showCaptureDialog(url);
		}
	}

	/**
	 * 显示截图提示框
	 */
	private void showCaptureDialog(String url) {
		Logger.debug("RemoteLocationActivity", "vodDevice.coverUrl:");
		String tips = getString(R.string.dev_media_captured);
		// 对话框尺寸
		DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(this);
		DownloadDialog downDialog = new DownloadDialog(this, 100, tips);
		// In portrait the dialog takes 93.6% of the width and 25% of the height, so 1080x1920
		// gives 1010x480. In landscape it takes 50% and 40%.
		if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
			downDialog.setSize((int) (displayMetrics.widthPixels * 0.936), (int) (displayMetrics.heightPixels * 0.25));
		} else {
			downDialog.setSize((int) (displayMetrics.widthPixels * 0.5), (int) (displayMetrics.heightPixels * 0.4));
		}
		downDialog.setDuration(100);
		// 下载回调
		downDialog.callback = new ImageUrlCallback(this);
		// The dialog is configured but the download never starts while the activity is not resumed
		// or is finishing.
		if (!isResumed() || this.isFinishing()) {
			return;
		}
		// 开始下载
		downDialog.startDownload(url, StoragePaths.getDeviceDir(deviceInfo, 0) + "A_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg", false, null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_snapshot: {// 截图
			// The snapshot request runs as a LocationRequestTask through TaskExecutor.
			TaskExecutor.execute(new LocationRequestTask(this));
		}
			break;
		}
	}
	
	@Override
	protected void onNetStateChanged(boolean netState) {
		// Only regaining the network triggers a refresh, and losing it changes nothing on screen.
		if (netState) {
			refreshAll();
		}
	}
}
