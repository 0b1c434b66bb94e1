/*
 * Runs the live camera view for one connected device and keeps a GPS track map in step with
 * playback. The device comes from intent extras. The player's transport follows the device's TCP
 * and MP4 flags, and the controller layout follows the protocol type and car mode. SDK events
 * reach onEvent and are reposted to the handler; playback points in onEventData pick the track
 * segment and map point, and the results are posted back for drawing. onResume restarts playback
 * through async tasks guarded by resumeLock and resumePlaying, and finish sets finished, which
 * most methods check so they return early. A 40-second wait timer runs while the loading view
 * shows, and a 1-second timer runs while sharing.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.device.msg.DeviceFeatures;
import com.bririrex.app.sdk.bz.gps.model.GpsMode;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.bz.i.bdlocation.TrackService;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.cluster.MapMode;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlayOptions;
import com.bririrex.app.sdk.bz.phone.StateListener;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.activity.car.CarLivePlayerControl;
import com.bririrex.app.ui.player.LiveMediaController;
import com.bririrex.app.ui.player.MediaCtrlLineLayouter;
import com.bririrex.app.ui.player.PlaybackControlPanel;
import com.bririrex.app.ui.service.ShakeHandsService;
import com.bririrex.app.ui.third.nvt.NvtLiveMediaController;

import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 视频播放页面<br/>
 */
public class LivePlayerActivity extends AbsPlayerActivity implements EventListener{
    
	private static final String TAG = "LivePlayerActivity";
	/**
	 * Set in initPlayerLib from the main device; it chooses both the media URL and the player
	 * type.
	 */
	boolean useTcp = false;
	public TrackService gpsManager = SdkManager.getInstance().loginManager;
	/**
	 * Set to true under resumeLock when a start or open task is launched, so a second task cannot
	 * start meanwhile.
	 */
	boolean resumePlaying = false;
	private Object resumeLock = new Object();
	private LivePlayerStartCamTask networkResumeTask;
	private LivePlayerOpenCamTask resumeTask;
	/**
	 * Together with reconnectPending, forces tryResumePlay to restart even when the player is not
	 * idle; both are cleared there.
	 */
	boolean networkChanged = false;
	private boolean destroyed = false;
	public boolean reconnectPending = false;
	private DeviceConnectionListener playerListener;
	boolean supportsMp4;
	/**时区差*/
	public static final long timeZoneOffset = TimeZone.getDefault().getRawOffset() / 1000;
	public DeviceInfo currentDevice;
	private NamedTimer waitTimer;
	private StateListener liveListener;
	TrackSegment currentSegment;
	/**
	 * Starts at mode 3, so the first file, live-less or empty result in updateGpsMode always
	 * differs from it and notifies playerFrame.
	 */
	private GpsMode gpsModeHolder = new GpsMode(3);
	private NamedTimer shareTimer;
	public final int retryDelay = 1000;
	private ImageView thumbnailView;
	/**
	 * While it is 1, onResume calls clearState.
	 */
	private int playMode = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The base setup may already have closed the screen, for example when initPlayerLib found
		// no connected device; nothing below is then set up.
		if(finished) return;
		if (SdkConfig.isCarMode()) {
			setFullScreen();
		}
		player.setLoadingView(loadingView);
		player.setScaleType(1);
		initMap();
		// Subscribes this activity to these event codes on each manager; releaseResources and
		// onDestroy undo the subscriptions.
		SdkManager.getInstance().settingsManager.register(262145, this);
		SdkManager.getInstance().settingsManager.register(262148, this);
		SdkManager.getInstance().settingsManager.register(264449, this);
		SdkManager.getInstance().settingsManager.register(264452, this);
		SdkManager.getInstance().settingsManager.register(265221, this);
		SdkManager.getInstance().settingsManager.register(1114114, this);
		SdkManager.getInstance().settingsManager.register(1114115, this);
		SdkManager.getInstance().settingsManager.register(262152, this);
		SdkManager.getInstance().vodManager.register(1114118, this);
		SdkManager.getInstance().vodManager.register(1114117, this);
		SdkManager.getInstance().configManager.register(198145, this);
		SdkManager.getInstance().storageManager.register(327936, this);
		SdkManager.getInstance().userTracker.register(851970, this);
		gpsManager.register(721153, this);
		gpsManager.register(721154, this);
		gpsManager.register(721155, this);
		
		gpsManager.register(720898,this);
		gpsManager.register(720897,this);
		gpsManager.register(721157,this);
		playerListener = new LivePlayerDeviceCallback(this);
		SdkManager.getInstance().settingsManager.addConnectionListener(playerListener);
		
		// currentDevice must already be set here, since it is dereferenced without a null check.
		if (currentDevice.getMainDevice() == null || !currentDevice.getMainDevice().isConnected) {
			finish();
			return;
		}
		// Audio is enabled only when the feature state check and the device's microphone parameter
		// are both true.
		setAudioEnabled(DeviceFeatures.isInStateOne(currentDevice) && currentDevice.getMainDevice().params.micEnabled);
		liveListener = new LivePlayerListener(this);
		
	}
	
	@Override
	protected void onHandleMessage(Message msg) {
		if(finished) return;
		
		switch (msg.what) {
		case 260:
		case 274:
			Logger.debug(TAG, "start___player:  " + msg.what);
			break;
		case 10:
			showStatus(false, "");
			break;
		case 259:
			// Buffering updates count only while the controller's playState is 2. At 100 or more,
			// with the spinner showing, a hide message is queued 1500 ms later. Below 100, any
			// queued hide is cancelled and the buffering text is shown, so a report of 80 arriving
			// within the 1500 ms keeps the spinner up.
			if (((LiveMediaController) mediaController).playState == 2) {
				if(msg.obj != null){
					long bufferingProgress = ((Bundle) msg.obj).getInt("cache_value");
					if(bufferingProgress >= 100){
						if(loadingView.getVisibility() == View.VISIBLE){
							handler.sendEmptyMessageDelayed(515, 1500);
						}
					}else{
						handler.removeMessages(515);
						if(loadingView.getVisibility() != View.VISIBLE){
							showStatus(true, getString(R.string.vod_buffering));
						}
					}
				}else{
					showStatus(true, getString(R.string.vod_buffering));
				}
				buffering = true;
			}
			break;
		case 515: // 隐藏转菊
			if (loadingView.getVisibility() == View.VISIBLE) {
				showStatus(false, "");
			}
			buffering = false;
			break;
		default:
			break;
		}
		
	}
	
	public void playDevice(final DeviceInfo dev) {
		tryResumePlay(dev);
	}
	
	/**
	 * All checks and flag changes happen under resumeLock. A restart happens only when the player
	 * is idle or ended or one of the restart flags is set; with playState 1 a start task runs,
	 * otherwise the controller is switched with -1.
	 */
	private void tryResumePlay(DeviceInfo dev) {
		if(finished) return;
		synchronized (resumeLock) {
			if (resumePlaying) {
				Logger.debug(TAG, "isResumePlaying:" + resumePlaying);
			} else if (player == null) {
				Logger.debug(TAG, "mLib == null");
			} else if ((player.getState() == PlayerState.PLAYER_IDLE ||
					player.getState() == PlayerState.PLAYER_END) || networkChanged
					|| reconnectPending) {
				Logger.debug(TAG, "network resume play to live.");
				// Both flags are cleared before launching, so one trigger leads to one restart.
				networkChanged = false;
				reconnectPending = false;
				if (((LiveMediaController) mediaController).playState == 1) {
					resumePlaying = true;
					networkResumeTask = new LivePlayerStartCamTask(this, dev);
					networkResumeTask.execute();
				} else {
					((LiveMediaController) mediaController).switchTo(-1);
				}
			} 
		}
		
	}

	@Override
	protected void initPlayerLib() {
		// The device is looked up by uuid and bssid, and the screen closes if it is missing or not
		// connected.
		String uuid = getIntent().getStringExtra("extra_uuid");
		String bssid = getIntent().getStringExtra("extra_bssid");
		Logger.debug(TAG, "device uuid : " + uuid + ",bssid:" + bssid);
		currentDevice = SdkManager.getInstance().settingsManager.getDevice(uuid, bssid);
		if(currentDevice == null || !currentDevice.isConnected){
			Logger.error(TAG, "initMpLib faild device uuid : " + uuid + ",bssid:" + bssid);
			finish();
			return;
		}
		setMapDevice(false);
		mapView.setDevice(currentDevice);
		mapView.setDevice(currentDevice);
		if (DeviceFeatures.isSelected(currentDevice)) {
			playerFrame.setFrameMode(2);
		} else {
			playerFrame.setFrameMode(1);
		}
		if (currentDevice.protocolType == 1) {
			mapView.locationMode = MapMode.NORMAL;
		}
		useTcp = currentDevice.getMainDevice().isUseTcp();
		supportsMp4 = currentDevice.getMainDevice().isMp4Supported();
		Logger.debug(TAG, "---device version :" + currentDevice.version + ",dev api type:" + currentDevice.protocolType + "isUseTcp:"
				+ useTcp+",support mp4:"+supportsMp4);
		// Over TCP the player is given the bare IP address; otherwise it gets the device's RTSP
		// URL.
		if (useTcp) {
			mediaUrl = currentDevice.getMainDevice().ipAddr;
		} else {
			mediaUrl = currentDevice.getMainDevice().getRtspUrl();
		}
		// Player type: 7 for TCP with MP4, 5 for TCP without MP4, 1 for non-TCP.
		player = PlayerFactory.createPlayer(
                contentSurface,
                this,
                useTcp ? (supportsMp4 ? 7
                        : 5)
                        : 1,true);
		player.restart();
         player.setPort(currentDevice.getMainDevice().streamPort);
        player.setFullScreen(false);
	}

	@Override
	protected void initMediaController() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		controlsLayout = (LinearLayout) this
				.findViewById(R.id.media_controller_panel);
		controlsLayout.removeAllViews();
		// No controller is built when there is no device or the screen is closing; controlsLayout
		// must also be a MediaCtrlLineLayouter for the casts below.
		if (currentDevice != null && !finished) {
			// protocolType 0 uses the car or 1-to-1 controller depending on car mode; every other
			// protocolType uses the Nvt controller.
			if (currentDevice.protocolType == 0) {
				if (SdkConfig.isCarMode())
				{
					// 车机UI
					controlsLayout.addView(inflater.inflate(
							R.layout.fragment_livevideo_middleware, null));
					mediaController = new CarLivePlayerControl(LivePlayerActivity.this,
							player, controlsLayout);
				}
				else
				{
					controlsLayout.addView(inflater.inflate(R.layout.fragment_livevideo_middleware_1_to_1, null));
					thumbnailView=(ImageView)controlsLayout.findViewById(R.id.thumbnail_image);
					mediaController = new PlaybackControlPanel(LivePlayerActivity.this,
							player, controlsLayout);
				}
			} else {
				controlsLayout.addView(inflater.inflate(
						R.layout.fragment_livevideo_nvtmiddleware, null));
				mediaController = new NvtLiveMediaController(
						LivePlayerActivity.this, player, controlsLayout);
			}
			((LiveMediaController)mediaController).setCurrentItem(currentDevice);
			// setCurrentItem runs first, so initialize sees the device.
			mediaController.initialize();
			((MediaCtrlLineLayouter) controlsLayout).setMediaCtrl(mediaController);
			
			((MediaCtrlLineLayouter) controlsLayout).setmFrameSurfaceView(mapView, dataView, infoView);
			
			loadingView.setVisibility(View.VISIBLE);// 显示加载等待界面
			mediaController.setCallback(new LivePlayerSwitchDevCallback(LivePlayerActivity.this));
		}
	}

	/**
	 * Showing the spinner also starts the 40-second wait timer, and hiding it stops the timer, so
	 * the timer runs exactly while the spinner is up.
	 */
	private void showStatus(boolean show, String info) {
		if (show) {
			startWaitTimer();
			statusText.setText(info);
			loadingView.setVisibility(View.VISIBLE);
		} else {
			statusText.setText(info);
			loadingView.setVisibility(View.GONE);
			stopWaitTimer();
		}
	}

	private void startWaitTimer() {
		// Cancels any earlier timer so that only one is ever pending.
		stopWaitTimer();
		waitTimer = new NamedTimer("wait_show_timer");
		waitTimer.schedule(new LivePlayerTimerTask(this), 40000);
	}

	public void stopWaitTimer() {
		Logger.debug(TAG, "stop wait Timer.");
		if (waitTimer != null) {
			waitTimer.cancel();
			waitTimer = null;
		}
	}

	@Override
	protected boolean requiresDevice() {
		// Reports a device as required only when one is known and online.
		boolean devLive = (currentDevice != null) && currentDevice.online;
		return devLive;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing shows the stop text with the spinner; the listener is removed even when finished
		// is set.
		if(!finished) {
			player.pause();
			stopWaitTimer();
			statusText.setText(getString(R.string.cam_stop_play));
			loadingView.setVisibility(View.VISIBLE);// 显示加载等待界面
		}
		device.removeListener(liveListener);
	}

	final void startShareTimer() {
		stopShareTimer();
		shareTimer = new NamedTimer("share_time_counter");
		// Runs the share task immediately and then every 1000 ms until stopShareTimer.
		shareTimer.schedule(new LivePlayerShareTimerTask(this), 0, 1000);
	}

	final void stopShareTimer() {
		if (shareTimer != null) {
			shareTimer.cancel();
			shareTimer = null;
		}
	}

	@Override
	public void onResume() {
		if(!finished) {
			device.addListener(liveListener);
		}
		super.onResume();
		if(finished) return;
		
		boolean connectState = device.isConnectedTo(currentDevice);
		Logger.debug(TAG, "dev.bssid:" + currentDevice.bssid + ",isConnectedByBSSID(dev.bssid):" + connectState +
				",play status:"+ (player.getState() == PlayerState.PLAYER_IDLE ||
				player.getState() == PlayerState.PLAYER_END));
		// Playback restarts only when the device is connected and the player is idle or ended; a
		// paused player is just resumed.
		if (connectState && (player.getState() == PlayerState.PLAYER_IDLE ||
				player.getState() == PlayerState.PLAYER_END)) {
			synchronized (resumeLock) {
				if (resumePlaying) {
					Logger.debug(TAG, "isResumePlaying:" + resumePlaying);
					// Returning here skips the share, wait timer, heartbeat and full-screen steps
					// below while a restart is in progress.
					return;
				}
				resumePlaying = true;
				resumeTask = new LivePlayerOpenCamTask(this);
				resumeTask.execute();
			}
		} else if (player.getState() == PlayerState.PLAYER_PAUSE) {//从后台回来，刷新播放
			player.resume();
		}
		
		device.addListener(liveListener);
		// The share user list and share timer run only while sharing is active and allowed.
		if (currentDevice.shareStatus.isSharing() && currentDevice.canShare()) {
			mapView.setShareUserListVisibility(true);
			startShareTimer();
		} else {
			mapView.setShareUserListVisibility(false);
			stopShareTimer();
		}
		// onPause left the spinner visible but stopped its timer, so the timer is restarted here.
		if (loadingView.getVisibility() == View.VISIBLE) {
			startWaitTimer();
		}
		mapView.setmActivity(this);
		// The heartbeat service is stopped and then started again so that a fresh instance runs.
		if (!ShakeHandsService.heartbeatAlive) {
			Logger.error(TAG, "the mailbox is not alive,restart it.");
			Intent shake_intent = new Intent(this, ShakeHandsService.class);
			ShakeHandsService.setEnable(true);
			stopService(shake_intent);
			startService(shake_intent);
		}
		if(playMode == 1){
			clearState();
		}
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullScreen();
		}
		SdkManager.getInstance().settingsManager.notifyMessage(17825811, this);
	}
	private void clearState(){
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Delays hiding for Long 2147483647 ms, so the controls effectively never auto-hide.
		mediaController.delayHide(2147483647L);
	}

	@Override
	public void onPlayError(int errorCode,Bundle bundle) {
		// For protocolType 0 with an association, the activity closes only when the failing stream is
		// the current device's own IP and port. Otherwise, if the current device is not the
		// master, playback switches device.
		if (currentDevice != null && currentDevice.protocolType == 0) {
			if (currentDevice.isAssociated()) {
				String ip = "";
				int port = 0;
				if(bundle != null){
				    ip = bundle.getString("playingurl","");
					port = bundle.getInt("playingport", 0);
				}
				Logger.debug(TAG, "playingIp="+ip+",playingPort="+port);
				if(ip.equals(currentDevice.ipAddr)
						&&port==currentDevice.streamPort){
					// The base class handles the error first, and then the screen closes.
					super.onPlayError(errorCode,bundle);
					finish();
				}else if(!currentDevice.getMainDevice().equals(currentDevice)){
					currentDevice.switchPlayDevice();
				}
			} else {
				super.onPlayError(errorCode,bundle);
				finish();
			}
		} else {
			// Outside protocolType 0, error code 0 is ignored.
			if(errorCode != 0){
				super.onPlayError(errorCode,bundle);
				finish();
			}
		}
	}

	// 界面回收
	@Override
	public void releaseResources() {
		// Called from finish, so every path that closes the screen drops the timers, map device
		// and subscriptions.
		super.releaseResources();
		stopWaitTimer();
		setMapDevice(true);
		SdkManager.getInstance().settingsManager.unregister(this);
		SdkManager.getInstance().settingsManager.removeConnectionListener(playerListener);
		SdkManager.getInstance().configManager.unregister(198145, this);
		SdkManager.getInstance().loginManager.unregister(this);
		SdkManager.getInstance().storageManager.unregister(this);
	}

	final boolean isIdle() {
		// The map is treated as idle when there is no segment or controller, while the user drags
		// the seek bar, or when the segment is not the current one.
		return (currentSegment == null) || (mediaController == null)
				|| mediaController.isDragging()
				|| !currentSegment.isCurrent();
	}

	@Override
	public boolean onEvent(int what, Object data) {
		// Posting moves handling onto the handler's thread; returning false always leaves the
		// event unconsumed.
		handler.post(new LivePlayerMessageRunnable(this,what,data));
		return false;
	}

	@Override
	public void onEventData(final int what, Object vo) {
		switch (what) {
		case 16842753:
			// 当前播放点(秒)，不小于Integer.MAX_VALUE时表示实时播放
			long point = (Long) vo;
			if(point < Integer.MAX_VALUE){
				// With an offset of 28800 s, a point of 36000 becomes 7200; live points are left
				// unchanged.
				point = point - timeZoneOffset;
			}
			if(currentSegment == null){
				currentSegment = gpsManager.findTrackByTime(point);
				updateTrack(currentSegment);
			}else{
				// Segment times are in milliseconds and points in seconds, so the point is scaled
				// by 1000; a new segment is looked up only when the point falls outside the
				// current segment's start-plus-duration window.
				long currentTimestamp = point * 1000;
				if((currentTimestamp < currentSegment.startTime || currentSegment.startTime + currentSegment.duration < currentTimestamp)){
					currentSegment = gpsManager.findTrackByTime(point);
					updateTrack(currentSegment);
				}
			}
			LocationSnapshot sg = gpsManager.findPointByTime(point);
			final boolean isLive = point >= Integer.MAX_VALUE;
			// Live points use the current time in milliseconds, and others use the point converted
			// to milliseconds.
			point = isLive? System.currentTimeMillis() : point * 1000;
			handler.post(new LivePlayerTrackRunnable(this,isLive,sg,point));
			break;
		}
	}
	
	/**
	 * Mode rules: live uses the manager's track data. A file with group 5 of 2 or more gives 2, an
	 * older format gives 1, a name that does not match gives 3, and a missing or empty file gives
	 * 0. playerFrame is told only when the mode changes, and never for 3.
	 */
	final void updateGpsMode(boolean isLive, TrackSegment trackInfo) {
		if (isLive) {
			playerFrame.setGpsMode(gpsManager.trackData, true);
		} else {
			if (trackInfo != null && trackInfo.gpsLineNum > 0) {
				// Group 5 is the last of the optional pair of numbers, so a name ending
				// "_12_3.txt" gives version "3" and mode 2. Without that pair, group 5 is empty
				// and the mode is 1. At most eight digits fit in int for parseInt.
				String pattern = "GPS_([0-9]{14})_([0-9]{1,8})(_([0-9]{1,8})_([0-9]{1,8}))?.txt";
				Pattern r = Pattern.compile(pattern);
				Matcher m = r.matcher(trackInfo.fileName);
				if (!m.matches()) {
					gpsModeHolder.mode = 3;
				} else {
					String version = m.group(5);
					if (!StringUtils.isEmpty(version) &&
							Integer.parseInt(version) >= 2) {
						if (gpsModeHolder.mode != 2) {
							gpsModeHolder.mode = 2;
							playerFrame.setGpsMode(gpsModeHolder, true);
						}
					} else {
						if (gpsModeHolder.mode != 1) {
							gpsModeHolder.mode = 1;
							playerFrame.setGpsMode(gpsModeHolder, true);
						}
					}
				}
			} else {
				if (gpsModeHolder.mode != 0) {
					gpsModeHolder.mode = 0;
					playerFrame.setGpsMode(gpsModeHolder, true);
				}
			}
		}
	}

	// ----------------------
	// 轨迹图
	// ----------------------
	
	/**
	 * 初始化轨迹图
	 */
	final void initMap() {
		// Starts from the live track data; 2147483647 is the same live threshold onEventData uses.
		playerFrame.setGpsMode(gpsManager.trackData, true);
		currentSegment = gpsManager.findTrackByTime(2147483647L);
		mapView.setLocationSnapshot(gpsManager.getCurPoint());
		mapView.setSportData(currentSegment);
		mapView.setSportData(currentSegment);
		new LivePlayerTask(this,"live_map_init_thread").start();
	}

	public void setAudioEnabled(boolean isMuted) {
		dataView.setAudioEnabled(isMuted);
		mediaController.setAudioEnabled(isMuted);
	}

	@Override
	public void finish() {
		// finished is set before releasing, so the early returns elsewhere take effect
		// immediately.
		finished = true;
		releaseResources();
		super.finish();
	}
	/**
	 * reset clears the map device. Otherwise, a connected, associated, GPS-capable device shows
	 * its associated device when it is itself the main device, and shows itself when it is not.
	 */
	public void setMapDevice(boolean reset){
		if (reset) {
			mapView.setDevice((DeviceInfo)null);
		} else if (currentDevice != null) {
			if (currentDevice.isConnected
					&& currentDevice.isAssociated() && currentDevice.hasGps()) {
				DeviceInfo device = currentDevice;
				if (currentDevice.getMainDevice().equals(currentDevice)) {
					device = currentDevice.getAssociatedDevice();
				}
				mapView.setDevice(device);
			} else {
				mapView.setDevice((DeviceInfo)null);
			}
		}
	}
	@Override
	public void onDestroy() {	
		super.onDestroy();
		// Unregisters the same managers again, which covers a destroy that was not preceded by
		// finish.
		stopShareTimer();

		SdkManager.getInstance().settingsManager.unregister(this);
		SdkManager.getInstance().configManager.unregister(this);
		SdkManager.getInstance().loginManager.unregister(this);
		SdkManager.getInstance().settingsManager.removeConnectionListener(playerListener);
		device.removeListener(liveListener);
		SdkManager.getInstance().userTracker.unregister(this);
		SdkManager.getInstance().vodManager.unregister(this);
	}

	/**
	 * The controller plays the given device from now on.
	 */
	final void applyDevice(DeviceInfo dev) {
		((LiveMediaController) mediaController).setCurrentItem(dev);
		// setCurrentItem must come first so that the switch plays the new device.
		mediaController.switchDevice();
	}

	/**
	 * Tips from the device show in the alert line above the picture.
	 */
	final void showTip(String tip) {
		titleText.setText(tip);
		titleText.setVisibility(View.VISIBLE);
	}

	final void postMapUpdate() {
		handler.post(new LivePlayerTrackLiveRunnable(this));
	}
	
	final void updateTrack(TrackSegment file){
		if(file != null){
    		// The overlay and points are built on the calling thread; only the drawing is posted
    		// to the handler.
    		final PolylineOverlayOptions options = MapStyles.createOverlay(file);
    		final List<TrackPointData> trackData = file.getTrackPoints(currentDevice );
    		if(file!=null){
    			handler.post(new LivePlayerTrackFileRunnable(this,options,trackData,file));
    		}
    	}
	}
	
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		// Resets the storage path to its current value.
		SdkManager.getInstance().fileManager.setStoragePath(SdkManager.getInstance().fileManager.getStoragePath());
        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
		}
		
		// Outside car mode, orientation toggles full screen; car mode stays full screen from
		// onCreate.
		if (!SdkConfig.isCarMode()) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setFullScreen();
			} else {
				clearFullScreen();
			}
		}
    }
	
	/**
     * 取消全屏
     */
    private void clearFullScreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes(); 
        // Clears only the full-screen bit and leaves the other window flags as they were.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        getWindow().setAttributes(params); 
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
	
    /**
     * 设置全屏
     */
    private void setFullScreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes(); 
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
        getWindow().setAttributes(params); 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
