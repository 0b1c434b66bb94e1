/*
 * Controls a player that shows a device either live or from recorded time. playState is 1 for
 * live, 2 for playback and -1 until known. A TimeSeekbar maps bar positions to timestamps, and a
 * drag runs onSeekStarted and then onSeekStopped, which calls seekTo and switchPlayback;
 * switchPlayback starts a SeekSwitchTask. SDK listeners registered in setCurrentItem and
 * initLayout feed events back through handler2 and stopHeartbeat until release removes them.
 * initLayout, scheduleHide, updateControlBar and onClick read item with no null check, so item has
 * to be set before they run.
 */
package com.bririrex.app.ui.player;

import android.content.Intent;
import android.net.TrafficStats;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.playback.service.PlaybackListener;
import com.bririrex.app.sdk.playback.thumb.PlaybackSwitchEvent;
import com.bririrex.app.sdk.playback.thumb.RecordFileManager;
import com.bririrex.app.sdk.playback.thumb.ThumbManager;
import com.bririrex.app.sdk.bz.phone.StateListener;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.i.bdlocation.TrackService;
import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.AbsPlayerActivity;
import com.bririrex.app.ui.activity.AlbumThumbActivity;
import com.bririrex.app.ui.activity.AlbumThumbActivity2New;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.widget.PopupHelper;
import com.bririrex.app.ui.widget.TimeSeekbar;
import com.bririrex.app.ui.widget.dialog.DownloadDialog;

import org.videolan.libvlc.EventHandler;

/**
 * Class for live video.
 * 
 */
public abstract class LiveMediaController extends MediaController {

	// Player icons
	protected ImageView						thumbButton;

	public ImageView						flipButton;

	protected RelativeLayout				topBar;
	protected LinearLayout					playbackBar;
	//直播UI界面
	protected View							liveView;
	protected RelativeLayout	            extraLayer;
	private ImageView						albumButton;
	/**
	 * The device being shown; setCurrentItem replaces it and moves the SDK listener registration
	 * to the new uuid.
	 */
	public DeviceInfo						item;
	/**
	 * Holds the independent device's own params or its main device's params, whichever initLayout
	 * picks.
	 */
	public DeviceParams						currentFile;

	//tip and dialog
	public PopupWindow						tipPopup;
	private PopupWindow						previewPopup;
	private PopupWindow						timePopup;
	private View							previewView;
	private View							timeTipView;
	/**
	 * The virtual bar height from onStateChanged; showSeekTips keeps the tips clear of it.
	 */
	private int								tipOffset;
	
	/**
	 * Set by onStateChanged; it selects the tip geometry in showSeekTips and the crop bar maximum
	 * in updateLiveProgress.
	 */
	protected boolean						landscape;

	public TrackService						deviceState;
	// 信息条
	protected RelativeLayout				timeBar;
	private TextView						titleText;
	//测速
	private TextView						speedView;
	protected PlaySwitcher					thumbHelper;
	protected ThumbManager					playInfo;	
	//播放状态
	public int								playState		= -1;
	public boolean 							flag			= false;

	/**
	 * The player position in ms last credited to the bar by onRetry; 0 means none yet, and
	 * startHeartbeat resets it to 0.
	 */
	private long							lastTick		= 0;

	/**
	 * The bar progress last written by onRetry; switchTo hands it to switchPlayback.
	 */
	protected int							progressSec		= 0;
	/** 最近显示的播放时间(秒) */
	protected long							lastPosition2	= 0;
	/**
	 * The baseline taken from TrafficStats.getTotalRxBytes and the wall clock in onBeforeShow;
	 * dismissPopups zeroes both when it stops the timer.
	 */
	long rxBytes = 0;
	long rxTime = 0;
	/**
	 * updatePlayerStatus copies this text into speedView on every call.
	 */
	String speed = "0KB/S";
	protected long							baseTime		= 0;
	/**
	 * Created on each show when SdkConfig.showRxSpeed is set; it runs a TrafficSpeedTask after 500
	 * ms and then every 2000 ms, and dismissPopups cancels and clears it.
	 */
	NamedTimer rxTimer;
	/**
	 * Holds SdkManager's userTracker, the same object used below for listeners and thumb managers.
	 */
	public RecordFileManager		mediaManager;
	public DeviceManager             taskManager;

	public LiveMediaController(AbsActionbarActivity activity, AbsMediaPlayer player, View view) {
		super(activity, player, view);
		mediaManager = SdkManager.getInstance().userTracker;
		taskManager = SdkManager.getInstance().settingsManager;
	}

	/**
	 * Handles the message codes this subclass adds to handler2; 69634 reveals the crop seek bar,
	 * and 8194 carries a BaseResponse in obj.
	 */
	@Override
	protected void handleExtraMessage(Message msg) {
		switch (msg.what) {

		// 69633 shows the seek tips. onAfterShow and scheduleHideNow post it with a delay.
		case 69633:
			showSeekTips();
			break;
		case 69634:
			timeCropSeekBar.setVisibility(View.VISIBLE);
			break;
			case 8194:
				// Device messages are dropped unless the activity is resumed and not finishing,
				// because handling one builds and starts a dialog.
				if (activity.isResumed() && !activity.isFinishing()) {
					onDeviceMessage((BaseResponse) msg.obj);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void initLayout() {
		// An independent device keeps its own params; otherwise the main device's params are used.
		// scheduleHide, onClick and performFullscreenClick make the same choice.
		if (item.getMainDevice().isIndependent()) {
			currentFile = item.params;
		} else {
			currentFile = item.getMainDevice().params;
		}
		deviceState = SdkManager.getInstance().loginManager;

		// Turns on the crop bar path that onSeekStopped, dismissPopups and updateLiveProgress
		// check.
		timeCropEnabled = true;
		// Registered here and removed in release.
		SdkManager.getInstance().taskManager.deviceCtrl.addListener(stateListener);
		// The bar starts at its maximum, which setTimeText and updateLiveProgress treat as live.
		seekBar.setProgress(seekBar.getMax());
		seekBar.setPadding(0, 0, 0, 0);
		seekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));
		seekBar.setOnTouchListener(new ControlsTouchListener(this));

		speedView = rootView.findViewById(R.id.controller_speedshow_view);
		if(SdkConfig.showRxSpeed)
			speedView.setVisibility(View.VISIBLE);
		else
			speedView.setVisibility(View.GONE);

		timeText = rootView.findViewById(R.id.controller_time_text);
		timeBar = rootView.findViewById(R.id.controller_time_bar);
		playInfo = SdkManager.getInstance().userTracker.getThumbManager(item.getMainDevice());
		// The slot goes into the thumb button's tag, and onClick reads it back to open the album.
		EventSlot slot = SdkManager.getInstance().configManager.eventCache.createEvent(item.getMainDevice().isIndependent() ? item : item.getMainDevice());
		thumbButton = (ImageView) rootView.findViewById(R.id.controller_thumb_button);
		if (SdkConfig.useNewAlbum())
		{
			thumbButton.setBackgroundResource(0);
			thumbButton.setBackgroundResource(R.drawable.thumb_button_bg);
		}
		titleText = rootView.findViewById(R.id.controller_title_text);
		thumbButton.setOnClickListener(this);
		thumbButton.setTag(slot);
		playbackBar = (LinearLayout) rootView.findViewById(R.id.controller_playbackbar);
		liveView = rootView.findViewById(R.id.controller_live_view);
		albumButton = (ImageView) rootView.findViewById(R.id.controller_enter_album);
		// In SDK mode the album button gets no click listener, so it never reaches the album
		// branch of onClick.
		if(!SdkConfig.isSdkMode()) {
			albumButton.setOnClickListener(this);
		}
		flipButton = (ImageView) rootView.findViewById(R.id.controller_flip_button);
		flipButton.setOnClickListener(this);
		topBar = (RelativeLayout) rootView.findViewById(R.id.controller_top_bar);

		// Both tip views are inflated once here and reused by every showSeekTips call.
		previewView = View.inflate(activity, R.layout.seek_preview, null);
		timeTipView = View.inflate(activity, R.layout.seek_time_tip, null);
	}

	public void onSeekStarted(SeekBar seekBar) {

		int progress = this.seekBar.getProgress();
		seeking = true;
		refreshCount = 0;
		// Message 3 is what scheduleHide posts after hideDelay. Removing it keeps a delayed
		// one from firing during the drag.
		handler2.removeMessages(3);
		// Any queued message 2 is dropped and replaced by a new one that carries the time of the
		// pressed bar position.
		handler2.removeMessages(2);
		Message msg = handler2.obtainMessage();
		msg.what = 2;
		// 时间为0时取当前时间
		int arg1 = (int) ((TimeSeekbar) this.seekBar).getTimeByProgress(progress);
		if(arg1 == 0) {
			arg1 = (int)(System.currentTimeMillis()/1000);
		}
		msg.arg1 = arg1;
		msg.arg2 = 1;
		handler2.sendMessage(msg);
		// The tips stay hidden during the drag; onSeekStopped shows them again.
		dismissTips();
	}

	public void onSeekStopped(SeekBar seekBar) {
		//直接seek
		seekTo(seekBar.getProgress(), -1, true);
		//显示矫正
		if (this.timeCropEnabled && timeCropSeekBar != null) {
			// The overlay is hidden while the crop bar is visible; dismissPopups reverses both.
			timeCropSeekBar.setVisibility(View.VISIBLE);
			overlayView.setVisibility(View.INVISIBLE);
			dismissTips();
		}
		Logger.debug("LiveMediaCtrller", "onStopTrackingTouchExt");
		showSeekTips();
	}
	
	/**
	 * 设置播放进度
	 * 
	 * @param progress
	 *            秒
	 * @param time
	 *            时间戳
	 */
	protected void seekTo(int progress, long time, boolean isTriggerImmediately) {

		// Posts message 3 at once instead of after hideDelay, first dropping any that is queued.
		handler2.removeMessages(3);
		handler2.sendEmptyMessage(3);
		// The mode switch only happens while the controls are showing and the caller asks for it;
		// otherwise only the messages are posted.
		if (isShowing() && isTriggerImmediately) {
		    switchPlayback(progress, time);
		}
		// Message 1 is likewise replaced by a single immediate message.
		handler2.removeMessages(1);
		handler2.sendEmptyMessage(1);
	}

	//切换播放项事件
	public void setCurrentItem(DeviceInfo newItem) {
		// The old item's listener is removed by uuid before the new item's uuid is registered with
		// eventListener.
		if (item != null) {
			SdkManager.getInstance().userTracker.removeListener(item.uuid);
		}
		item = newItem;
		// A null item clears the field but leaves thumbHelper as it was.
		if (newItem != null) {
			thumbHelper = new PlaySwitcher(player, item);
			SdkManager.getInstance().userTracker.addListener(newItem.uuid, eventListener);
		}
	}

	@Override
	public void updatePlayerStatus(PlayerState state) {
		super.updatePlayerStatus(state);
		speedView.setText(speed);//设置网速
	}

	@Override
	public void unregisterHandler(EventHandler m_VideolanEventsHandler) {
		super.unregisterHandler(m_VideolanEventsHandler);
		// thumbHelper exists only after setCurrentItem has received a non-null item.
		if (thumbHelper != null) {
			thumbHelper.resetUrl();
		}
	}

	@Override
	protected void setTimeText(TextView timeText, long totalSecond, int position) {
		Logger.debug("LiveMediaCtrller", "updateTextViewWithTimeFormat totalSecond :" + totalSecond);
		// A total of 0 leaves the time bar and the text unchanged.
		if (totalSecond != 0) {
			timeBar.setVisibility(View.VISIBLE);
			// Either Integer.MAX_VALUE or the bar maximum counts as live: the text reads live and
			// the bar snaps to its end.
			if (totalSecond == Integer.MAX_VALUE || totalSecond == seekBar.getMax()) {
				timeText.setText(activity.getResources().getString(R.string.live_now));
				seekBar.setProgress(seekBar.getMax());
			}
			else {
				// Other totals are taken as absolute seconds and turned into milliseconds, so -90
				// and 90 show the same text.
				timeText.setText(TimeUtils.formatTime(Math.abs(totalSecond) * 1000L, false));
			}
		}
	}

	public void onPlayModeChanged(PlaybackSwitchEvent event, boolean userOperation) {
		switch (event.type) {
		case live:
			// The bar moves only on a change of mode, so repeated events for the same mode keep
			// the current position; playback places it at event.time.
			if (playState != 1) {
				seekBar.setProgress(seekBar.getMax());
			}
			playState = 1;
			break;
		case playback:
			if (playState != 2) {
				seekBar.setProgress(((TimeSeekbar) seekBar).getProgressByTime(event.time));
			}
			playState = 2;
			break;
		default:
			break;
		}
		//更新文件名
		setFileName(item == null ? "" : item.getDisplayName());
		//更新控制栏
		updateControlBar();	
		// A switch to live made by the user calls switchPlayback with Integer.MAX_VALUE as
		// progress.
		if (userOperation){
			if (playState == 1) {
				switchPlayback(Integer.MAX_VALUE, -1);
			} else if (playState == 2) {
			}
		}
	
		onIdle();
	}

	@Override
	protected void onRetry() {
		// Advances the bar by whole seconds of player time, only in playback and only while no
		// drag is in progress.
		if(!seeking){
			long now = player.getCurrentPosition();

			if (playState == 2) {
				long diff = 0;
				if (lastTick != 0) {
					diff = now - lastTick;
					// A backward jump or a gap of more than 30 s counts as a restart: nothing is
					// added, and lastTick is rebased to now.
					if (diff < 0 || diff > 30 * 1000) {
						diff = 0;
						lastTick = now;
					}
				} else {
					lastTick = now;
				}
				// Below 1000 lastTick is kept, so the difference builds up. With lastTick 10000
				// and now 12500, the bar moves 2 and lastTick becomes 12000, keeping the
				// remaining 500.
				if (diff / 1000 > 0) {
					lastTick += diff / 1000 * 1000;
					long p = seekBar.getProgress() + diff / 1000;
					
					seekBar.setProgress((int) p);
					progressSec = (int) p;
				}
			}
		}
	}

	// 按时间戳设置进度条位置
	public void startHeartbeat(long seek) {
		// Clearing lastTick makes the next onRetry rebase, so the time before this jump is never
		// added to the bar.
		int progress = ((TimeSeekbar) seekBar).getProgressByTime(seek);
		lastTick = 0;
		seekBar.setProgress(progress);
	}

	@Override
	protected void scheduleHide(boolean force) {
		// During a drag only the hide is re-posted, and the bar stays where the finger left it.
		if (seeking) {
			handler2.sendEmptyMessageDelayed(3, hideDelay);
		} else {
			DeviceInfo device = item.getMainDevice().isIndependent()?item:item.getMainDevice();
			// An unknown state is filled from the device's liveState once; later calls keep the
			// state that is already set.
			if (device != null && -1 == (playState)) {
				playState = device.liveState;
			}
			// In live mode the bar is pinned to its end before the hide is scheduled.
			if (playState == 1) {
				seekBar.setProgress(seekBar.getMax());
			}
			onIdle();
			handler2.sendEmptyMessageDelayed(3, hideDelay);
		}
	}

	public boolean setupSeekBar() {
		// In playback it asks to go back to live at the bar maximum and returns true; in live it
		// does nothing and returns false.
		boolean pla = playState == 2;
		if (pla) {//跳转到实况
			switchPlayback(seekBar.getMax(), -1);
		}
		return pla;
	}

	//当前时间戳
	public void switchTo(long seek) {
		// Ignored unless the activity is resumed; it pairs the given timestamp with progressSec
		// from onRetry.
		if (activity.isResumed()) {
			switchPlayback(progressSec, seek);
		}
	}

	//progress 秒   seek 时间戳
	public void switchPlayback(int progress, long seek) {
		Logger.debug("LiveMediaCtrller", "play back or live switch.");
		// This class keeps no reference to the task.
		new SeekSwitchTask(this, progress, seek);
	}

	/*
	 * 更新控制栏
	 * */
	private void updateControlBar() {
		// The playback bar shows only in playback mode, on a device that both reports playback
		// support and has the capability flag; extraLayer is only updated on that path.
		if(item.getMainDevice().supportsPlayback()&&
			item.getMainDevice().capability.playbackSupported&&
		  playState ==2) {
			playbackBar.setVisibility(View.VISIBLE);
			if(extraLayer!=null) {
				extraLayer.setVisibility(SdkConfig.showExtraLayer()? View.VISIBLE : View.GONE);
			}
		} else {
			playbackBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.controller_thumb_button:
            Object tag = v.getTag();
            if (tag != null && tag instanceof EventSlot) {
                openAlbum((EventSlot)tag);
            }
			break;
		case R.id.controller_enter_album:
			// startPlay is left to the subclass and gets the same independent-or-main device that
			// initLayout picks.
			startPlay(item.getMainDevice().isIndependent()?item:item.getMainDevice());
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setFileName(String filename) {
		super.setFileName(filename);
		//播放状态
		String msg;
		// Picks one of four labels: SDK mode says live or playback mode, other builds use the
		// file-name variants; any state other than 2 gets the live label.
		if (SdkConfig.isSdkMode()) {
			if(playState == 2) {
				msg = activity.getResources().getString(R.string.playback_mode);
			} else {
				msg = activity.getResources().getString(R.string.live_mode);
			}
		} else {
			if(playState == 2) {
				msg = activity.getResources().getString(R.string.file_name_playback);
			} else {
				msg = activity.getResources().getString(R.string.file_name_live);
			}
		}
		// fileName is the field kept by super.setFileName, not the parameter.
		fileNameText.setText(fileName + " " + msg);
		if (frameLayout != null && frameLayout.titleBar != null) {
			frameLayout.titleBar.setTitle(fileName + " " + msg);
		}

		// The play button shows only in playback mode.
		playButton.setVisibility(playState == 2 ? View.VISIBLE :View.GONE);
	}

	//播放状态返回
	private PlaybackListener eventListener = new PlayerEventListener(this);
	//设备状态返回
	private StateListener stateListener = new PlaybackStateListener(this);
	/**
	 * True until the first onAfterShow, which delays the tips by 1000 ms; later shows display them
	 * at once.
	 */
	private boolean	firstLayout = true;
	
	@Override
	protected boolean isControlEnabled() {
		return true;
	}
	@Override
	public boolean isLive() {
		// Both -1 and 1 count as live.
		return playState != 2;
	}

	public void stopHeartbeat() {
		// Only a paused or playing player is released and marked PLAYER_STOP; a null or idle
		// player is left alone. PlaybackStateListener also calls this.
		if (player != null && (player.isPaused() || player.isPlaying())) {
			player.release();
			player.setState(PlayerState.PLAYER_STOP);
		}
	}
	
	@Override
	public void onBeforeShow() {
		super.onBeforeShow();
		if(SdkConfig.showRxSpeed) {
			// The byte count and time baseline are taken before the timer starts.
			rxBytes = TrafficStats.getTotalRxBytes();
			rxTime = System.currentTimeMillis();
			rxTimer = new NamedTimer("rx_timer");
			TrafficSpeedTask task = new TrafficSpeedTask(this);
			rxTimer.schedule(task, 500, 2000);
		}
		// Refreshes the title and the mode label for the current playState.
		setFileName(item == null ? "" : item.getDisplayName());
	}

	@Override
	public void onAfterShow() {
		super.onAfterShow();
		if (firstLayout) {
			//首次
			firstLayout = false;
            // Any earlier pending tip message is dropped, so only one fires.
            handler2.removeMessages(69633);
			handler2.sendEmptyMessageDelayed(69633, 1000);
		} else {
			showSeekTips();
		}
		
	}
	
	@Override
	public void dismissPopups(boolean releasePlayer) {
		super.dismissPopups(releasePlayer);
		// Stops the speed sampler and zeroes its baseline, so the next show starts from a new
		// reference.
		if(rxTimer != null) {
			rxTimer.cancel();
			rxTimer = null;
			rxBytes = 0;
			rxTime = 0;
		}
		// tipPopup is dismissed and dropped here; dismissTips handles the seek tips.
		if(tipPopup != null) {
			tipPopup.dismiss();
			this.tipPopup = null;
		}
		//取消进度条修正
		if (this.timeCropEnabled && timeCropSeekBar != null) {
			// Pins the live bar to its maximum before the crop bar is hidden and the overlay comes
			// back.
			updateLiveProgress();
			timeCropSeekBar.setVisibility(View.INVISIBLE);
			overlayView.setVisibility(View.VISIBLE);
			dismissTips();
		}
	}

	@Override
	public void release() {
		// Stops playback, then unregisters the listeners added in setCurrentItem and initLayout.
		super.release();
		stopHeartbeat();
		if (item != null) {
			SdkManager.getInstance().userTracker.removeListener(item.uuid);
		}
		SdkManager.getInstance().taskManager.deviceCtrl.removeListener(stateListener);
	}

	protected void openAlbum(EventSlot slot) {
        // The slot id is used both to look up the album title and as the file list extra.
        String title = SdkManager.getInstance().configManager.getAlbumName(slot.id);
        Intent iintent = new Intent();
        iintent.putExtra("file_list_key", slot.id);
        iintent.putExtra("title_key", title);
		if(SdkConfig.useNewAlbum()) {
			iintent.putExtra("is_from_camerasfragment",true);
			iintent.setClass(activity, AlbumThumbActivity2New.class);
		} else {
			iintent.setClass(activity, AlbumThumbActivity.class);
		}
        activity.startActivity(iintent);
	}

	private void onDeviceMessage(BaseResponse response) {
		showDeviceMessage(response);
	}
	/**
	 * Shows the device message.
	 */
	protected void showDeviceMessage(BaseResponse s) {
		String title = activity.getString(R.string.device_message_title);
		DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(activity);

		DownloadDialog mUpdateDialog = new DownloadDialog(activity, 100, title);
		// Portrait gets a wide, short dialog and landscape gets half the width and 40% of the
		// height; on a 1080x1920 portrait screen that is (int)1010.88 = 1010 by 480.
		if (metrics.widthPixels < metrics.heightPixels) {
			mUpdateDialog.setSize((int) (metrics.widthPixels * 0.936), (int) (metrics.heightPixels * 0.25));
		} else {
			mUpdateDialog.setSize((int) (metrics.widthPixels * 0.5), (int) (metrics.heightPixels * 0.4));
		}
		mUpdateDialog.setMaxProgress(100);
		mUpdateDialog.callback = new PlayerDialogCallback(this);


		// The dialog is built before this check, but no download starts once the activity has left
		// the foreground.
		if (!((AbsPlayerActivity) activity).isResumed() || activity.isFinishing()) {
			return;
		}
		// s.param must be a DeviceInfo; s.content serves as the download source and also supplies
		// the local file name inside that device's folder.
		String localPath = StoragePaths.getDeviceDir((DeviceInfo) s.param, 0) + FileUtils.getFileName(s.content);
		mUpdateDialog.startDownload(s.content, localPath, false, (DeviceInfo) s.param);
	}

	@Override
	public void performFullscreenClick(View view, ResultCallback callback) {
		super.performFullscreenClick(view, callback);
		switch (view.getId()) {
		case R.id.controller_album_button:
			item.getMainDevice().handleAlbumAction();
			break;
		case R.id.controller_thumb_button:
            // A new slot replaces the tag before performClick routes into onClick, which opens the
            // album for that slot.
            EventSlot slot = SdkManager.getInstance().configManager.eventCache.createEvent(item.getMainDevice().isIndependent()?item:item.getMainDevice());
            thumbButton.setTag(slot);
            thumbButton.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void toggleFullscreen() {
	}

	@Override
	public void onSwitchChanged() {
	}

	/*
	 * 直播、录像显示信息条(提示信息)
	 * */
	protected void showSeekTips() {
		// Old tips are closed first, so repeated calls do not stack popups.
		dismissTips();	
		// 配合拖拽进度条
		if (isShowing()) {
			int[] timePosition = new int[2];
			int[] previewPosition = new int[2];
			int locationImg = (int) activity.getResources().getDimension(R.dimen.seek_tip_preview_offset);
			int isBottom = (int) activity.getResources().getDimension(R.dimen.seek_tip_bottom_offset);
			int between = (int) activity.getResources().getDimension(R.dimen.seek_tip_between);
			DisplayMetrics d = DisplayUtil.getDisplayMetrics(activity);
			// isRight starts as the long screen side and width as the short one.
			int isRight = Math.max(d.widthPixels, d.heightPixels);
			int width = Math.min(d.widthPixels, d.heightPixels);
			if (landscape) {
				// Swaps the two by adding and subtracting: for 1920 and 1080, temp is 3000, width
				// becomes 1920 and isRight becomes 1080.
				int temp = isRight + width;
				width = temp - width;
				isRight = temp - width;
			}
			// 点击进度条位置
			int location = (int) ((float) seekBar.getProgress() / seekBar.getMax() * width);
			// Landscape places the tip above the bottom offset and the tip's own height; portrait
			// uses half the long side minus the spacing and the bottom offset.
			int height = isRight - isBottom - timeTipView.getMeasuredHeight();
			if (!landscape) {
				height = isRight / 2 - between - (isBottom);
			}
			timePosition[0] = location - timeTipView.getMeasuredWidth() / 2;
			previewPosition[0] = location - previewView.getMeasuredWidth() / 2;
			if (playState == 2) {
				// In playback the bar is taken to start isBottom pixels in, so the fraction is
				// measured over width minus isBottom and then shifted right by isBottom.
				location = (int) ((float) seekBar.getProgress() / seekBar.getMax() * (width - isBottom));
				timePosition[0] = location - timeTipView.getMeasuredWidth() / 2 + isBottom;
				previewPosition[0] = location - previewView.getMeasuredWidth() / 2 + isBottom;
			}
			// Left clamp: a time tip closer than its own width to the edge, or a preview closer
			// than half its width, snaps to 0.
			if (timePosition[0] < timeTipView.getMeasuredWidth()) {
				timePosition[0] = 0;
			}
			
			if (previewPosition[0] < previewView.getMeasuredWidth() / 2) {
				previewPosition[0] = 0;
			}
			//横屏刷新 - 右移 - 坐标点校验 
			if (landscape) {
				// Right clamp: in landscape the tips stay 10 px clear of the virtual bar; in
				// portrait they stop at the screen edge.
				if (timePosition[0] + timeTipView.getMeasuredWidth() > width - tipOffset) {
					timePosition[0] = width - timeTipView.getMeasuredWidth() - tipOffset - 10;
				}
				if (previewPosition[0] + previewView.getMeasuredWidth() > width - tipOffset) {
					previewPosition[0] = width - previewView.getMeasuredWidth() - tipOffset - 10;
				}	
			//竖屏	
			} else {		
				if (timePosition[0] + timeTipView.getMeasuredWidth() > width) {
					timePosition[0] = width - timeTipView.getMeasuredWidth();
				}
				if (previewPosition[0] + previewView.getMeasuredWidth() > width) {
					previewPosition[0] = width - previewView.getMeasuredWidth();
				}
			}		
			timePosition[1] = height;
			if (!landscape) {
				timePosition[1] = height - (tipOffset) / 2;
			}
			// The preview sits locationImg above the time tip.
			previewPosition[1] = timePosition[1] - locationImg;
			Logger.debug("LiveMediaCtrller", "locationImg=" + locationImg + " " + previewPosition[0] + " "
					+ previewPosition[1]);		
			//预览
			TextView previewText = (TextView) previewView.findViewById(R.id.seek_preview_text);		
			// A failure to show a popup is logged, and the preview text is still set afterward.
			try {
				timePopup = new PopupHelper().showAtPoint(activity, seekBar, timeTipView, timePosition);
				previewPopup = new PopupHelper().showAtPoint(activity, seekBar, previewView, previewPosition);	
			} catch (Exception e) {
				Logger.error("LiveMediaCtrller", e);
			}
			if (playState == 2) {//录像
				previewText.setText(R.string.seek_tip_playback);
			} else {
				previewText.setText(R.string.seek_tip_live);
			}
		}
	}
	
	protected void dismissTips() {
		// Popups that were never created or are already closed are skipped.
		if (previewPopup != null && previewPopup.isShowing()) {
			previewPopup.dismiss();
		} 

		if (timePopup != null && timePopup.isShowing()) {
			timePopup.dismiss();
		}
	}
	
	@Override
	public void onStateChanged(LocationInfo location, boolean landscape) {
		super.onStateChanged(location, landscape);
		// tipOffset is recalculated for the new orientation before landscape is stored.
		tipOffset = DisplayUtil.getVirtualBarHeight(activity, landscape);
		this.landscape = landscape;
	}

	/**
	 * The receive speed shows only for devices that report it.
	 */
	public void showRate(boolean show) {
		speedView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void scheduleHideNow(){
		// Replaces any pending tip message with one due in 500 ms.
		handler2.removeMessages(69633);
		handler2.sendEmptyMessageDelayed(69633, 500);
	}

	/*
	 * 更新真实的时间轴 - 针对直播
	 * */
	public void updateLiveProgress() {
		// Acts only in live mode with the crop bar enabled; it sets the crop bar to its maximum
		// for the current orientation and the seek bar to its end.
		if(playState ==1 && this.timeCropEnabled) {
			this.timeCropSeekBar.setProgressMax(landscape);
			seekBar.setProgress(seekBar.getMax());
		}
	}
	
	//播放
	protected abstract void startPlay(DeviceInfo item);

}
