/*
 * Drives the overlay on the crop screen that takes a recorded segment from playback to download to
 * a preview that can be saved, shared or reported. The field state holds one of four PlaybackState
 * values (hide, playback, downing, downed), and updateViewsForState shows the views for that
 * value. startPlayback sets playback, startDownload sets downing, and playVideo sets downed when
 * the view has no proxy. bindViews must run before any state change because updateViewsForState
 * uses the bars and seek bar it stores, and setPlayerSize must run before startPlayback because
 * adjustPlayerLayout copies its sizes. Download callbacks are attached to the device managers in
 * attachDownloadTask and handed back in refreshDownloadState.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.b.download.DeviceDownloadManager;
import com.bririrex.app.sdk.bz.b.download.DownloadCallback;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFileInfo;
import com.bririrex.app.sdk.playback.thumb.RecordFileManager;
import com.bririrex.app.sdk.playback.thumb.ThumbManager;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.player.proxy.ProxyEventListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.activity.ReportEditActivity;
import com.bririrex.app.ui.activity.ShareVideoCropActivity;
import com.bririrex.app.ui.activity.VideoCropActivity;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.CropVideoView;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.seekbar.TimeCropSeekBar;

import java.util.List;
import java.util.Locale;

/**视频剪辑的下载控制*/
public class CropVideoDownHandler implements View.OnClickListener {
	/**
	 * Source video for the report intent; shareVideo returns early while this is null.
	 */
	VideoFile videoFile;
    public RelativeLayout playDownLayout, downLayout;
    CropVideoView cropVideoView;
    private View osdTopView, osdView, progressLayout, hintView, leftDownloadView, rightDownloadView, resultActionsView;
	private TextView currentTimeText, totalTimeText, downProgressText, sizeText, leftLabel, rightLabel;
	private SeekBar playSeekBar;
    private TimeCropSeekBar cropSeekBar;
    private ProgressBar downloadProgressBar;
    private View unsupportedView;
    private ImageView shareButton, reportButton, saveButton;
    private View bottomBar, topBar;
    private RelativeLayout controlLayout;
    private ImageView stateIcon;
    private TextView titleText;
    /**
     * progressDelay is the gap in ms before updatePlayProgress queues the next play-progress
     * message; recoverDelay is the gap before MSG_UI_DOWNFILE is queued after playback wraps back
     * to the start.
     */
    protected int progressDelay = 1000, recoverDelay = 50;

	/**
	 * Message codes posted to uiHandler; removeMessages matches on these codes, so each must be
	 * distinct.
	 */
	private static final int MSG_UI_UPDATE_PLAYPROGRESS = 2;
	private static final int MSG_UI_PLAYVIDEO = 1;
	private static final int MSG_UI_UPDATE_DOWNPROGRESS = 3;
	final int MSG_UI_DOWNFILE = 4;
	private static final int MSG_SHOW_HIDE_SIZE = 5;

    /**
     * Starts as hide, so the overlay stays hidden until startPlayback or startDownload changes it.
     */
    public PlaybackState state = PlaybackState.hide;
    /**
     * Position in ms; onVisibilityChanged stores it on hide, setCurrentTime overwrites it, and
     * resumeFromBackground restarts from it.
     */
    private long curPlayTime;
    private int playerWidth, playerHeight;
    /**
     * Reference position for updatePlaybackProgress; 0 means no reference yet, and the next call
     * takes the current position as the reference.
     */
    private long lastPlayTime = 0;// 最后一次更新进度时的播放时间
	private boolean wasInBackground;// 是否之前在后台
    /**
     * Clip length in ms, read lazily from the player in updatePlayProgress; reportVideo needs at
     * least 5000 and shareVideo switches screens above 20000.
     */
    long videoDuration;// 视频总时长
	long totalDownloadSize;
	long downloadedSize;
    /**
     * Snapshot of downloadedSize taken at the end of each onDownloadProgress, so the difference to
     * it is what arrived since the previous update.
     */
    private long lastDownloadedSize;
    private float downloadProgress;
    /**
     * Seconds of clip covered so far, estimated as the download fraction times maxDownloadSeconds;
     * a tap on the play layout needs at least 5.
     */
    long downTimeLength;
    /**
     * Toggle counter for onDownloadTick; resetData sets it to 0.
     */
    private int hintCount;

    /**
     * Set by playVideo to block repeat taps; cleared by hideCropView or by the no-proxy branch of
     * playVideo.
     */
    boolean isWaitingStop;
    LoadingDialog loadingDialog;
    WeakHandler<CropVideoDownHandler> uiHandler;
    ProxyEventListener proxyDownListener;
    DeviceInfo currentDevice;
    public boolean isPaused = false;
    private DownloadCallback downloadTask;
    /**
     * Set when the position reaches videoDuration; updatePlayProgress clears it once playback is
     * running again from position 0.
     */
    private boolean reachedEnd = false;// 到结束的时候
    private boolean isSuperMode = false;
    private RecordFileManager recordFileManager;
    MediaManager downloadManager;
    String saveUrl;// 剪辑视频的保存路径 用于编辑和分享

    VideoCropActivity activity;
    PhotoItem cropVideoInfo;// 剪辑的视频的info
    /**
     * Upper bound in seconds for one clip; computeDownloadDuration lowers it when less recording
     * remains, and resetData puts it back to 300.
     */
    private long maxDownloadSeconds = 300;

    /**
     * The handler and listener are created first and osdView is assigned before initViews, which
     * looks up every child view through it.
     */
    public CropVideoDownHandler(View view , VideoCropActivity act) {
    	uiHandler = new CropVideoHandler(this,this);
    	proxyDownListener = new CropVideoPlayerListener(this);
    	downloadManager = SdkManager.getInstance().configManager;
    	recordFileManager = SdkManager.getInstance().userTracker;
    	osdView = view;
    	activity = act;
    	initViews();
    }

    /**
     * A null osdView leaves every view field null, and most later methods then dereference those
     * fields.
     */
    private void initViews() {
        if(osdView == null) {
			Logger.error("CropVideoDownHanler","null == mOsdView,return");
            return;
        }
    	osdTopView = osdView.findViewById(R.id.osd_top);
    	progressLayout = osdView.findViewById(R.id.progress_layout);
        playSeekBar = osdView.findViewById(R.id.playing_progress);
    	downloadProgressBar = osdView.findViewById(R.id.down_progress);
        currentTimeText = osdView.findViewById(R.id.current_time);
        totalTimeText = osdView.findViewById(R.id.total_time);
        downProgressText = osdView.findViewById(R.id.down_progress_info);
    	hintView = osdView.findViewById(R.id.down_file_hint);
        sizeText = osdView.findViewById(R.id.size);
        leftDownloadView = osdView.findViewById(R.id.osd_left);
        rightDownloadView = osdView.findViewById(R.id.osd_right);
        resultActionsView = osdView.findViewById(R.id.result_actions);
        downLayout = osdView.findViewById(R.id.local_crop_download_layout);
        playDownLayout = osdView.findViewById(R.id.local_crop_download_play_layout);
        cropVideoView = osdView.findViewById(R.id.local_crop_player);
    	shareButton = osdView.findViewById(R.id.btn_share);
    	reportButton = osdView.findViewById(R.id.btn_report);
    	saveButton = osdView.findViewById(R.id.btn_save);
        unsupportedView = osdView.findViewById(R.id.osd_unsupported_tip);
        
        leftLabel = osdView.findViewById(R.id.local_crop_download_start_label);
        rightLabel = osdView.findViewById(R.id.local_crop_download_over_label);

        // The download button starts disabled.
        downLayout.setOnClickListener(this);
        playDownLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cropVideoView.setCropVideoDownHanler(this);
        downLayout.setEnabled(false);

        downloadProgressBar.setMax(100);
        updateLabelText();
        // The unsupported tip shows when the capability check fails or in the lite build, and is
        // hidden otherwise.
        if (!CapabilityChecker.isSupported(null) || SdkConfig.isLiteVersion()) {
        	unsupportedView.setVisibility(View.VISIBLE);
        } else {
        	unsupportedView.setVisibility(View.GONE);
        }
        playSeekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));
    }

	/** 根据语言设置标签文字 */
    private void updateLabelText() {
    	// Start and end labels get text only for Simplified Chinese and US English; any other
    	// locale gets empty labels.
    	if(Locale.SIMPLIFIED_CHINESE.equals(SdkConfig.curLocale) || Locale.US.equals(SdkConfig.curLocale)){
    		leftLabel.setText(R.string.crop_start);
    		rightLabel.setText(R.string.crop_end);
    	} else {
			leftLabel.setText("");
			rightLabel.setText("");
		}
    }
    
    /** 导出剪辑好的视频 */
    final void exportVideo(String sourcVideoPath, String desVideoPath) {
    	if(StringUtils.isEmpty(sourcVideoPath) || StringUtils.isEmpty(desVideoPath)){
    		ToastUtils.show(R.string.crop_data_error);
    		if (!activity.isFinishing()) {
				SdkManager.getInstance().handler.post(new CropVideoStartTask(this));
    		}
    		return;
    	}
    	TaskExecutor.execute(new CropVideoCopyTask(this, sourcVideoPath, desVideoPath));
	}
    
    /** 更新播放进度 */
    final void updatePlayProgress(){
    	if(state != PlaybackState.downed){
    		Logger.debug("CropVideoDownHanler","operatState:"+ state);
    		return;
    	}
    	if(videoDuration <= 0){
    		videoDuration = cropVideoView.player.getDuration();
			setTotalDuration(videoDuration);
    	}
    	long position = cropVideoView.player.getCurrentPosition();
    	if(position >= videoDuration){
			Logger.warn("CropVideoDownHanler", "curime > videoDuration:" + position +","+videoDuration);
    		position = videoDuration;
    		reachedEnd = true;
    	}
		setCurrentTime(position);
		if(cropVideoView.player.getState() == PlayerState.PLAYER_PLAYING && !isPaused) {
			uiHandler.sendEmptyMessageDelayed(MSG_UI_UPDATE_PLAYPROGRESS, progressDelay);
			
		}
		Logger.debug("CropVideoDownHanler", "Message Player status="+cropVideoView.player.getState() + " " + videoDuration + " " + position + " " + isPaused);
		cropVideoView.onPlayerStatusChanged(cropVideoView.player.getState());
		// Example: after the end is hit, the player starts again and reports position 0; this
		// branch clears reachedEnd and queues MSG_UI_DOWNFILE after recoverDelay (50 ms).
		if(reachedEnd && cropVideoView.player.getState() == PlayerState.PLAYER_PLAYING && position <= 0) {
			reachedEnd = false;
			uiHandler.sendEmptyMessageDelayed(MSG_UI_DOWNFILE, recoverDelay);
		}
	}
    
    /** 根据当前状态 更新控件的显示或隐藏 */
    final void updateViewsForState() {
    	switch (state) {
			case hide:
				osdView.setVisibility(View.GONE);
				topBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.GONE);
				controlLayout.setVisibility(View.VISIBLE);
				resultActionsView.setVisibility(View.GONE);

				// The first two children of controlLayout are changed only when it has more than
				// one child, and child 1 is cast to TextView.
				if(controlLayout.getChildCount() > 1) {
					controlLayout.getChildAt(0).setVisibility(View.VISIBLE);
					((TextView)controlLayout.getChildAt(1)).setText(R.string.set_info);
				}

				cropSeekBar.canDrag = true;
				cropSeekBar.setVisibility(View.VISIBLE);
				stateIcon.setImageResource(R.drawable.preview_record);
				if(titleText != null)
					titleText.setText(R.string.menu_crop_video);
				break;
			case playback:
				osdView.setVisibility(View.VISIBLE);
				topBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				controlLayout.setVisibility(View.VISIBLE);
				resultActionsView.setVisibility(View.GONE);

				if(controlLayout.getChildCount() > 1) {
					controlLayout.getChildAt(0).setVisibility(View.INVISIBLE);
					((TextView)controlLayout.getChildAt(1)).setText(R.string.crop_time);
				}

				downLayout.setVisibility(View.VISIBLE);
				playDownLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.INVISIBLE);

				cropSeekBar.canDrag = true;
				cropSeekBar.setVisibility(View.VISIBLE);
				stateIcon.setImageResource(R.drawable.preview_record);
				if(titleText != null)
					titleText.setText(R.string.menu_crop_video);
				break;
			case downing:
				osdView.setVisibility(View.VISIBLE);
				topBar.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				controlLayout.setVisibility(View.INVISIBLE);
				progressLayout.setVisibility(View.VISIBLE);

				downLayout.setVisibility(View.GONE);
				playDownLayout.setVisibility(View.VISIBLE);
				resultActionsView.setVisibility(View.GONE);
				leftDownloadView.setVisibility(View.VISIBLE);
				rightDownloadView.setVisibility(View.VISIBLE);
				playSeekBar.setVisibility(View.GONE);
				downloadProgressBar.setVisibility(View.VISIBLE);

				cropSeekBar.canDrag = false;
				cropSeekBar.setVisibility(View.GONE);
				stateIcon.setImageResource(R.drawable.video_downloding);
				if(titleText != null)
					titleText.setText(R.string.crop_set_timebar);
				break;
			case downed:
				osdView.setVisibility(View.VISIBLE);
				topBar.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				controlLayout.setVisibility(View.INVISIBLE);

				downLayout.setVisibility(View.GONE);
				playDownLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				resultActionsView.setVisibility(View.VISIBLE);
				hintView.setVisibility(View.GONE);
				leftDownloadView.setVisibility(View.GONE);
				rightDownloadView.setVisibility(View.GONE);
				playSeekBar.setVisibility(View.VISIBLE);
				downloadProgressBar.setVisibility(View.GONE);

				cropSeekBar.canDrag = false;
				cropSeekBar.setVisibility(View.GONE);
				stateIcon.setImageResource(R.drawable.video_downloding);
				if(titleText != null)
					titleText.setText(R.string.edit_share_video);
				break;
			default:
				break;
		}
	}

	/** 隐藏剪辑的自定义控件视图 */
     public void hideCropView() {
    	Logger.debug("CropVideoDownHanler","hideCropView");
		cropVideoView.stop();
		state = PlaybackState.hide;
		isWaitingStop = false;
    	if(loadingDialog != null) {
    		loadingDialog.dismiss();
    		loadingDialog = null;
    	}
    	updateViewsForState();
    }

    /**是否已下载*/
     public boolean isDowned(){
    	return state == PlaybackState.downed;
    }
     /**是否正在下载中*/
     public boolean isDownloading(){
    	 return state == PlaybackState.downing;
     }
     /**是否处于回放状态*/
     public boolean isPlaying(){
    	 return state == PlaybackState.playback;
     }
     /**剪辑控件是否隐藏*/
     public boolean isHidden(){
    	return state == PlaybackState.hide;
	 }
     /**预览的播放器是否在准备中*/
     public boolean isPreparing(){
    	 // A null player counts as not preparing; isBuffering below treats a null player the same
    	 // way.
    	 return cropVideoView.player != null && cropVideoView.player.getState() == PlayerState.PLAYER_PREPARING;
     }
     /**预览的播放器是否在缓冲中*/
     public boolean isBuffering(){
    	 return cropVideoView.player != null && cropVideoView.player.getState() == PlayerState.PLAYER_LOADING;
     }

	/**
	 *
	 * @param titleText 顶部标题栏
	 * @param iconView 状态图标
	 * @param controlLayout 预览的播放列表/时间选择
	 */
    public void bindViews(DeviceInfo dvInfo, TextView titleText, ImageView iconView,
                          TimeCropSeekBar cropSeekBar, RelativeLayout controlLayout, View topBar, View bottomBar){
    	currentDevice = dvInfo;
    	this.titleText = titleText;
    	this.cropSeekBar = cropSeekBar;
    	stateIcon = iconView;
    	this.controlLayout = controlLayout;
    	this.topBar = topBar;
    	this.bottomBar = bottomBar;
    }

    /**
     * Example: height 770 gives playerHeight 720 and playerWidth 720 * 16 / 9 = 1280; the integer
     * division truncates.
     */
    public void setPlayerSize(int width, int height){
    	playerHeight = height - 50;
		playerWidth = playerHeight * 16 /9;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.local_crop_download_layout:
				startDownload();
				break;
			case R.id.local_crop_download_play_layout:
				if (downTimeLength < 5) {
					Logger.error("CropVideoDownHanler", "playDowning Progress downTimeLenth<5");
					ToastUtils.show(R.string.crop_short_time);
				} else {
					playVideo();
				}
				break;
			case R.id.btn_save://保存
				saveVideo();
				break;
			case R.id.btn_report://上报
				reportVideo();
				break;
			case R.id.btn_share://分享
				if(saveUrl != null){
					cropVideoView.stop();
					ShareUtils.getInstance().shareMediaTimed(activity, false, "", Uri.parse(saveUrl), videoDuration, ShareUtils.TYPE_VIDEO);
				} else Logger.error("CropVideoDownHanler", "showShare saveUrl==null");
				break;
			default:
				break;
		}
	}

	/** 弹出保存对话框 */
	private void saveVideo() {
		if(saveUrl == null) {
			Logger.error("CropVideoDownHanler", "saveUrl==null");
			return;
		}
		final String srcVideoPath = saveUrl.replace("file://", "");
		ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(activity, activity.getString(R.string.crop_saving_title));
		dialog.autoDismiss = true;
		dialog.setConfirmListener(new CropVideoDeleteListener(this, srcVideoPath, dialog));
		dialog.show();
	}

 	/**
	 * 上报
	 * */
	private void reportVideo() {
		if(videoDuration < 5000) {
			ToastUtils.showLong(R.string.cloud_preview_too_short);
		} else if(VideoFile.isInvalid(saveUrl)) {
			ToastUtils.show(R.string.video_invalid);
		} else if(saveUrl == null) {
			ToastUtils.show(R.string.crop_invalid);
			Logger.error("CropVideoDownHanler", "report saveUrl==null");
		} else if(!isBusy){
			ShareUtils.checkAndShare(activity, new CropVideoCallback(this));
		}
	}
	
	/** 分享 */
	final void shareVideo() {
		if(videoFile == null || saveUrl == null){
			Logger.debug("CropVideoDownHanler","mVideo==null");
			return;
		}
		isBusy = true;
		final String srcVideoPath = saveUrl.replace("file://", "");
		cropVideoView.stop();
		if(videoDuration > 20000){
			String[] pathList = {srcVideoPath};
			Intent intent = new Intent(activity, ShareVideoCropActivity.class);
			intent.putExtra("all_res_list", pathList);
			intent.putExtra("all_duration_list", new long[]{videoDuration});
			intent.putExtra("is_from_SharingExposureSelectActivity", true);
			activity.startActivity(intent);
			isBusy = false;
			return;
		}
		cropVideoInfo = downloadManager.photoDao.queryByVideoPath(srcVideoPath, true);
		if (cropVideoInfo == null || !cropVideoInfo.downloaded) {
			cropVideoInfo = null;
		}
		TaskExecutor.execute(new CropVideoProcessTask(this));
		startReportEdit();
	}
	
	/** 设置当前的播放时长, 并更新seekbar的位置 */
	final void setCurrentTime(long current) {
		if(current<0)
			current=0;
		curPlayTime = current;
		if(playSeekBar != null){
			playSeekBar.setProgress((int) current);
		}
		if(currentTimeText != null){
			currentTimeText.setText(formatTime(current));
		}
	}
	
	/** 设置播放的最大时长 */
	final void setTotalDuration(long max) {
		if (max < 0) {
			Logger.debug("CropVideoDownHanler","max < 0");
			return;
		}
		if(playSeekBar != null){
			playSeekBar.setMax((int) max);
		}
		if(totalTimeText != null){
			totalTimeText.setText(formatTime(max));
		}
	}
	
	/** 更新下载速度 */
	private void updateSizeText(){
		if(sizeText != null){
			String temp = FileUtils.formatSize(downloadedSize - lastDownloadedSize)+"/S";
			sizeText.setText(temp);
		}
	}
	
	/** 更新下载进度条 */
	private void updateDownloadInfo(int second){
		if(downloadProgressBar != null && downProgressText != null && currentTimeText != null){
			downloadProgressBar.setSecondaryProgress(second);
			String temp = formatTime(downTimeLength*1000);
			downProgressText.setText(temp);
			Logger.debug("CropVideoDownHanler","updateDownInfo:"+downloadProgress +" "+temp+" "+downProgressText.getText().toString() + " " + downTimeLength);
		}
	}
	
	/**
	 * With reset the bar and time go to zero; otherwise the primary progress is position/duration
	 * in percent, e.g. 30000 of 120000 ms gives 25.
	 */
	private void updateDownloadProgress(boolean reset){
		if(downloadProgressBar != null && currentTimeText != null){
			if(reset){
				downloadProgressBar.setProgress(0);
				currentTimeText.setText(formatTime(0));
			}else {
				long duration = cropVideoView.player.getDuration();
				long position = cropVideoView.player.getCurrentPosition();
				downloadProgressBar.setProgress((int) (((float)position / duration) * 100));
				currentTimeText.setText(formatTime(position));
				Logger.debug("CropVideoDownHanler","updateDownInfo second value="+position +" "+duration);
			}
		}
	}
	
	/** 设置最大时长 */
	private void setDownloadMaxTime(long max) {
		if(downloadProgressBar != null && totalTimeText != null){
			downloadProgressBar.setMax(100);
			totalTimeText.setText(formatTime(max));
		}
	}
	
	/** 格式化时间 */
    private String formatTime(long time) {
        time = Math.abs(time);
        long seconds = time / 1000;
        int minutes = (int)(seconds / 60 % 60);
        int secs = (int)(seconds % 60);
        return String.format("%02d:%02d", minutes, secs);
    }
    
    /** 更新播放的seekbar */
    protected void updatePlaybackProgress() {
		// Local variable; the curPlayTime field is left untouched. A position of 0 or less clears
		// the reference.
		long curPlayTime = cropVideoView.player.getCurrentPosition();
		if(curPlayTime <= 0){
			lastPlayTime = 0;
		}
		// 一毫秒渐变的progress
		float changeInterval = (float) (cropSeekBar.getRight() - cropSeekBar.getLeft()) / cropSeekBar.getMax();
		// 当前播放秒与最后更新的秒的偏差
		long duration = 0;
		if(lastPlayTime != 0){
			duration = curPlayTime - lastPlayTime;
		}else {
			lastPlayTime = curPlayTime;
		}
		Logger.debug("CropVideoDownHanler","updatebackPlayer="+ curPlayTime + " " + duration + " " + cropSeekBar.getProgress() + " " + changeInterval + " " + cropSeekBar.getMax() + " " + cropVideoView.player.getDuration());
		// Example: with changeInterval 2.0, once 2000 ms have passed since lastPlayTime, 2.0 >=
		// 2.0, so the reference moves and the crop bar advances by one unit.
		if(duration / 1000f >= changeInterval) {
			lastPlayTime = curPlayTime;
			int progress = cropSeekBar.getProgress();
			cropSeekBar.setProgress(++progress);
		}
	}
    
    /** 下载的进度更新 */
	final void onDownloadProgress() {
    	uiHandler.removeMessages(MSG_UI_UPDATE_DOWNPROGRESS);
    	if(downloadedSize > totalDownloadSize){
    		downloadedSize = totalDownloadSize;
    	}
		downloadProgress = ((float)downloadedSize/totalDownloadSize);
		downTimeLength = (int) (downloadProgress * maxDownloadSeconds);
		updateDownloadInfo((int) (downloadProgress * 100));
		updateDownloadProgress(false);
		updateSizeText();
		lastDownloadedSize = downloadedSize;
		Logger.debug("CropVideoDownHanler","DownloadProgress="+downloadedSize+" "+totalDownloadSize);
		uiHandler.sendEmptyMessageDelayed(MSG_UI_UPDATE_DOWNPROGRESS, 1000);
	}
    
	/** 定时交替显示和隐藏下载提示 */
	final void onDownloadTick() {
		uiHandler.sendEmptyMessageDelayed(MSG_SHOW_HIDE_SIZE, 500);
		if(++hintCount >= 1){
			hintView.setVisibility(View.GONE);
			hintCount = -1;
		} else {
			hintView.setVisibility(View.VISIBLE);
		}
		Logger.debug("CropVideoDownHanler","listener DownloadProgress="+downloadedSize+" "+totalDownloadSize);
	}

	/**
	 * Guards reportVideo while shareVideo is building its intent.
	 */
	private boolean isBusy;

	/** 打开上报编辑页面 */
	private void startReportEdit() {
		String videoResolution = VideoOperateService.getResolution(videoFile.filePath, "1920x1080");
		Intent intent = new Intent(activity, ReportEditActivity.class);
		intent.putExtra("extra_src_video_path", videoFile.filePath);
		intent.putExtra("extra_video_duration", videoFile.duration);
		intent.putExtra("extra_video_resolution", videoResolution);
		intent.putExtra("extra_src_image_path1", ReportEditActivity.imagePath1);
		intent.putExtra("extra_src_image_path2", ReportEditActivity.imagePath2);
		intent.putExtra("extra_src_image_path3", ReportEditActivity.imagePath3);
		isBusy = false;
		activity.startActivity(intent);
	}
	
	public void setSuperMode(boolean isSuperDown){
		isSuperMode = isSuperDown;
	}

	/**
	 * Clears download data and pending messages, sizes the player, then finds the file holding
	 * seekTime; when none is found the state stays as it was. A null callback with no reload
	 * removes this handler's listener from the device download manager before playback of that
	 * file starts at its offset.
	 */
	public void startPlayback(long seekTime){
		resetData();
		adjustPlayerLayout();
		PlayerSource point = findPlaybackPoint(seekTime);
		if (null == point) {
			Logger.debug("CropVideoDownHanler","get playback point failed.");
			return;
		}
		Logger.debug("CropVideoDownHanler","startPlayBack:" + TimeUtils.format(seekTime, "yyyyMMddHHmmss", false) + "," + point);
		attachDownloadTask(null, false);
		state = PlaybackState.playback;
		updateViewsForState();
		cropVideoView.playButton.setVisibility(View.GONE);
		cropVideoView.playVideo(point.playerUrl, point.offset, null);
		uiHandler.sendEmptyMessage(MSG_UI_PLAYVIDEO);
	}

	/** 点击开始下载 */
	public void startDownload(){
		if(isDownloading()){
			Logger.debug("CropVideoDownHanler","startDownload--isDownLoading");
			return;
		}
		Logger.debug("CropVideoDownHanler","startDownload--");
		SdkManager.getInstance().messageManager.recordFunction("cut");
		if(!SdkManager.getInstance().taskManager.monitor.isReady()){
			ToastUtils.showLong(R.string.sdcard_unavalible);
			return;
		}
		String downUrl = buildDownloadUrl();
		if(downUrl != null) {
			downloadTask = new VideoDownloadStopListener(this, downUrl);
			boolean stopRst = attachDownloadTask(downloadTask, true);
			state = PlaybackState.downing;
			updateViewsForState();
			// maxDownloadSeconds is already updated by buildDownloadUrl at this point, so the
			// total label shows the real clip length in ms.
			setDownloadMaxTime(maxDownloadSeconds*1000);
			if(!stopRst) {
				Logger.debug("CropVideoDownHanler","stopRst:"+stopRst);
				cropVideoView.playVideo(downUrl, 0, proxyDownListener);
			}
			uiHandler.sendEmptyMessage(MSG_SHOW_HIDE_SIZE);
			cropVideoView.progressBar.setVisibility(View.GONE);
		}
	}


	/** 开始播放 */
	public void playVideo() {
		Logger.debug("CropVideoDownHanler","playVideo downTimeLenth="+downTimeLength*1000);
		if(isWaitingStop){
			Logger.debug("CropVideoDownHanler","isWaitingStop");
			return;
		}
		loadingDialog = LoadingDialog.create(activity, activity.getString(R.string.crop_process_save));
		loadingDialog.setDuration(60);
		isWaitingStop = true;
		if(cropVideoView.getProxy() == null){
			state = PlaybackState.downed;
			updateViewsForState();
			isWaitingStop = false;
			return;
		}
		cropVideoView.stopDownFile(downTimeLength*1000);
	}

	/** 重置下载数据 */
	private void resetData() {
		Logger.debug("CropVideoDownHanler","reset data");
		maxDownloadSeconds = 300;
		totalDownloadSize = 0;
		downloadedSize = 0;
		lastDownloadedSize = 0;
		downloadProgress = 0;
		downTimeLength = 0;
		hintCount = 0;
		updateDownloadInfo(0);
		updateDownloadProgress(true);
		hintView.setVisibility(View.VISIBLE);
		uiHandler.removeMessages(MSG_UI_PLAYVIDEO);
		uiHandler.removeMessages(MSG_UI_UPDATE_PLAYPROGRESS);
    	uiHandler.removeMessages(MSG_UI_UPDATE_DOWNPROGRESS);
    	uiHandler.removeMessages(MSG_SHOW_HIDE_SIZE);
	}

	/** 调整播放器的尺寸 */
	private void adjustPlayerLayout() {
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) cropVideoView.getLayoutParams();
		layoutParams.height = playerHeight;
		layoutParams.width = playerWidth;
		cropVideoView.setLayoutParams(layoutParams);
		cropVideoView.setcurrentDev(currentDevice);
		Logger.debug("CropVideoDownHanler","playVideo sufaceLayout width="+ layoutParams.width + " height="+ layoutParams.height);
		
		layoutParams = (android.widget.RelativeLayout.LayoutParams) osdView.findViewById(R.id.player_size_layout).getLayoutParams();
		layoutParams.height = playerHeight;
		layoutParams.width = playerWidth;
		osdView.findViewById(R.id.player_size_layout).setLayoutParams(layoutParams);
	}
	
	/** 获取下载链接 */
	private String buildDownloadUrl() {
		String downUrl = null;
		String videoUrl = cropVideoView.getPlayingUrl();
		Logger.debug("CropVideoDownHanler","playingUrl:"+videoUrl);
		long playedTime = cropVideoView.player.getCurrentPosition();
		String pFileName = FileUtils.getFileName(videoUrl);
		Logger.debug("CropVideoDownHanler","playingfilename="+pFileName+",playeredTime="+playedTime);
		PlaybackFileInfo startFile = findPlaybackFile(pFileName, playedTime);
		if(startFile == null) {
			Logger.error("CropVideoDownHanler","get startFile is null");
		}else{
			Logger.debug("CropVideoDownHanler","get startFile :" + startFile.toString());
			if(!startFile.fileName.equalsIgnoreCase(FileUtils.getFileName(videoUrl))){
				playedTime = 0;
			}
			Logger.debug("CropVideoDownHanler","offset:"+playedTime);
			long offset = playedTime - 500;
			if(offset < 0){
				offset = 0;
			}
			long startDownTime = startFile.startTime * 1000 + (long)(offset * startFile.timeScale);
			Logger.debug("CropVideoDownHanler","playVideo geturl startDownTime="+ TimeUtils.format(startDownTime, "yyyyMMddHHmmss", false) +" offset="+offset);
			long realPlaybackDuration = computeDownloadDuration(startFile, offset, 5, 300);
			Logger.debug("CropVideoDownHanler","realPlaybackDuration=" + realPlaybackDuration);
			if(realPlaybackDuration < 0){
				Logger.debug("CropVideoDownHanler","get realPlaybackDuration <0");
				// -100 means less than 5 seconds of recording remain, so only that case shows the
				// short-time toast.
				if(realPlaybackDuration == -100){
					ToastUtils.show(R.string.crop_short_time);
				}
			}else{
				if(currentDevice != null && currentDevice.getCurOprDev() != null){
					String downFileName = "L_" + TimeUtils.format(startDownTime, "yyyyMMddHHmmss", false) + "_" + realPlaybackDuration;
					if(currentDevice.getCurOprDev().isSubDevice()){
							downFileName += "_A";
					}
					if(isSuperMode){
						downFileName += "_S";
					}
					if(!currentDevice.getCurOprDev().isMp4Supported()){
						downFileName += ".flv";
					}else{
						downFileName += ".mp4";
					}
					downUrl = currentDevice.getCurOprDev().getFileUrl(downFileName);
					Logger.debug("CropVideoDownHanler","crop down  Url="+downUrl);
				}else{
					Logger.debug("CropVideoDownHanler","mdev==null");
				}
			}
		}
		return downUrl;
	}
	
    /**
     * 根据播放时间得到播放文件和偏移量
     */
    public PlayerSource findPlaybackPoint(long time){
    	List<PlaybackFileInfo> playbackFileInfos = recordFileManager.getPlaybackFiles(currentDevice.getCurOprDev());
    	int high = playbackFileInfos.size() - 1;
    	int low = 0;
    	int mid = -1;
    	int firstGt = -1;
        while(true){
            if(low > high){
                mid = -1;
                break;
            }
            mid = (low+high)/2;
            if(time < playbackFileInfos.get(mid).startTime){
                high = mid - 1;
                firstGt = mid;
            }else if(time > playbackFileInfos.get(mid).endTime){
                low = mid + 1;
                firstGt = mid;
            }else{//包含在其中
            	firstGt = mid;
                break;
            }
        }
        //未找到区间点检查
        if(-1 == mid && -1 != firstGt && firstGt <= high){
        	Logger.error("CropVideoDownHanler", "PlaybackFile seekTime is out of list");
        }else
        	firstGt = mid;
        //填充返回信息
        try {
        	if (-1 != firstGt && playbackFileInfos.size() > firstGt) {
            	PlaybackFileInfo info = playbackFileInfos.get(firstGt);
            	PlayerSource pSource = new PlayerSource();
            	pSource.playerUrl = currentDevice.getCurOprDev().getFileUrl(info.fileName);
            	pSource.name = info.fileName;
            	pSource.offset = (int)Math.ceil((time - info.startTime) / info.timeScale) * 1000;
            	return pSource;
    		}
		} catch (Exception e) {
		}
    	return null;
    }

	/**
	 * Acts only after onVisibilityChanged(false); restarts the same URL at the saved position with
	 * the view's current proxy listener.
	 */
	public void resumeFromBackground() {
		if(wasInBackground){
			String videoUrl = cropVideoView.getPlayingUrl();
			if (cropVideoView.isUserPlay() && cropVideoView.player != null && !StringUtils.isEmpty(videoUrl)) {
				cropVideoView.player.setLongOption(videoUrl, 2, curPlayTime);
			}
			ProxyEventListener listener = cropVideoView.getProxyDownListener();
			cropVideoView.playVideo(videoUrl, curPlayTime, listener);
        }
	}

	/**
	 * Only hiding is recorded; becoming visible changes nothing here.
	 */
	public void onVisibilityChanged(boolean visible) {
		if (!visible) {
			wasInBackground = true;
			if (cropVideoView.player != null) {
				curPlayTime = cropVideoView.player.getCurrentPosition();
				Logger.debug("CropVideoDownHanler","playTimeWhenIntoBg="+curPlayTime);
			}
		}
	}

	/**
	 * Destroys the player, drops every queued message, hands download and list refresh back to the
	 * device, then dismisses any loading dialog.
	 */
	public void release() {
		cropVideoView.destroy();
		uiHandler.removeAllMessages();
		refreshDownloadState();
		if(loadingDialog != null) {
    		loadingDialog.dismiss();
    		loadingDialog = null;
    	}
	}
	
	/**
	 * Removing first keeps a single progress message queued.
	 */
	public void restartProgressUpdate() {
		uiHandler.removeMessages(MSG_UI_UPDATE_PLAYPROGRESS);
		uiHandler.sendEmptyMessage(MSG_UI_UPDATE_PLAYPROGRESS);
	}

    /**
     * 根据文件名和时长以及 当前播放时间的offset 查找符合条件的文件
     * @param fileName 文件名
     * @param curPlayTime 当前播放时间
     */
    private PlaybackFileInfo findPlaybackFile(String fileName, long curPlayTime) {
    	PlaybackFileInfo pfInfo;
        if(StringUtils.isEmpty(fileName)) {
            return null;
        }
        try {
            List<PlaybackFileInfo> plFileInfos = recordFileManager.getPlaybackFiles(currentDevice.getCurOprDev());
			// 在给定的文件列表中
            for(int i = 0; i < plFileInfos.size(); i++) {
                pfInfo = plFileInfos.get(i);
                if(pfInfo != null && pfInfo.fileName.equalsIgnoreCase(fileName)) {
                    if(((pfInfo.endTime - pfInfo.startTime) * 1000) > curPlayTime * pfInfo.timeScale) {
                        return pfInfo;
                    } else {
						Logger.debug("CropVideoDownHanler", "try get  next file");
						if (i + 1 < plFileInfos.size()) {
							Logger.debug("CropVideoDownHanler","get next file");
                            return plFileInfos.get(i + 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        
        return null;
    }
    
    /** 计算下载时长 */
    private long computeDownloadDuration(PlaybackFileInfo startFile, long offset, long minPlayDuration, long maxPlayDuration) {
    	if(startFile == null) {
    		Logger.debug("CropVideoDownHanler","startFile == null");
        	return -1;
    	}
    	Logger.debug("CropVideoDownHanler","startFile =" + startFile.toString() + ",offset="+offset);
        List<PlaybackFileInfo> plFileInfos = recordFileManager.getPlaybackFiles(currentDevice.getCurOprDev());
        if(plFileInfos == null || plFileInfos.isEmpty()) {
            return -2;
        }
        try {
            long totalPlayDuration = 0;
            //当前播放文件 秒偏移
            long secOffset = (long)(offset * startFile.timeScale) / 1000;
            boolean firstAdd = false;
            //第一个有效的endFile 为nullable
            PlaybackFileInfo endFile = null;
            //遍历计算时长
            for (int i=0; i<plFileInfos.size(); i++ ) {
            	//第一个文件加入时 去除偏移
            	if (!firstAdd && startFile.equals(plFileInfos.get(i))) {
            		totalPlayDuration += (long)((startFile.endTime - startFile.startTime) / startFile.timeScale - offset / 1000);
            		Logger.debug("CropVideoDownHanler"," start PlayDuration+="+totalPlayDuration);
            		firstAdd = true;
				}
            	//从第二个文件起 全部加入
				if(firstAdd && !startFile.equals(plFileInfos.get(i))) {
					totalPlayDuration+= (long)((plFileInfos.get(i).endTime -plFileInfos.get(i).startTime) / plFileInfos.get(i).timeScale);
					Logger.debug("CropVideoDownHanler","totalPlayDuration+="+totalPlayDuration);
				}
				//找到结束文件 因总时长超过最长时长
				if (totalPlayDuration >= maxPlayDuration) {
                    endFile = plFileInfos.get(i);
                    Logger.debug("CropVideoDownHanler","has find  the end endFile="+endFile.toString()+",totalPlayDuration="+totalPlayDuration);
                    break;
                }
            }
			// 总播放时长判断
			if(totalPlayDuration < minPlayDuration){
				Logger.debug("CropVideoDownHanler","totalPlayDuration =" + totalPlayDuration + ",minPlayDuration=" + minPlayDuration);
				return -100;
			}
            //未找到endFile 因总时长没超过最长时长 则最后一个fileInfo.end - start.offset
            if (endFile == null) {
            	maxDownloadSeconds = totalPlayDuration;
            	// Without an end file the result is the wall-clock span from the offset to the end
            	// of the last file, so gaps between files are included.
            	return (plFileInfos.get(plFileInfos.size()-1).endTime - startFile.startTime - secOffset);
            }
            //找到结束文件 因总时长超过最长时长 则fileInfo.end - (fileInfo.end - totalDuration)
            maxDownloadSeconds = maxPlayDuration;
            return (endFile.endTime - startFile.startTime - secOffset - (long)(endFile.timeScale * (totalPlayDuration - maxPlayDuration)));
        } catch (Exception e) {
        }
        return -1;
    }
    
    /** 把回调绑定到设备的下载管理器上 */
	private boolean attachDownloadTask(DownloadCallback callBack, boolean stopOldTask) {
		if(currentDevice == null || currentDevice.getCurOprDev() == null){
			return false;
		}
		boolean setListener = false;
		new CropVideoEnableTask(this,"setSuperDownloadEnable").start();
		ThumbManager thumbManager = null;
		DeviceDownloadManager deviceDownloadMgr = null;
		//重新加载列表
		if (stopOldTask) {
			thumbManager = recordFileManager.getThumbManager(currentDevice.getCurOprDev());
			if(thumbManager != null){
				// 重新加载
				thumbManager.allowDownload();
			}
			if(currentDevice.hasAssociatedDevice()){
				ThumbManager otherthumbManager = null;
				if(currentDevice.getCurOprDev().isSubDevice()){
					otherthumbManager = recordFileManager.getThumbManager(currentDevice);
				}else{
					otherthumbManager = recordFileManager.getThumbManager(currentDevice.getAssociatedDevice());
				}
				if(otherthumbManager != null){
					otherthumbManager.allowDownload();
				}
			}
		}
		//绑定监听
		deviceDownloadMgr = downloadManager.downloadManager.getTask(currentDevice.getCurOprDev());
		if(deviceDownloadMgr != null){
			deviceDownloadMgr.setListener(callBack);
			if(currentDevice.hasAssociatedDevice()){
				DeviceDownloadManager otherDeviceDownloadMgr = null;
				if(currentDevice.getCurOprDev().isSubDevice()){
					otherDeviceDownloadMgr = downloadManager.downloadManager.getTask(currentDevice);
				}else{
					otherDeviceDownloadMgr = downloadManager.downloadManager.getTask(currentDevice.getAssociatedDevice());
				}
				if(otherDeviceDownloadMgr != null){
					otherDeviceDownloadMgr.setListener(null);
				}
			}
			setListener = true;
		}
		return setListener;
	}

	/** 恢复设备的下载和列表刷新 */
	public void refreshDownloadState() {
		if(currentDevice != null && currentDevice.getCurOprDev() != null){
			new CropVideoDisableTask(this,"setSuperDownloadEnable").start();
			//1,自动下载时恢复下载
			if(currentDevice.getCurOprDev().isAutoDown){
				DeviceDownloadManager deviceDownloadMgr = downloadManager.downloadManager.getTask(currentDevice.getCurOprDev());
				if(deviceDownloadMgr != null){
					deviceDownloadMgr.detachListener();
					if(currentDevice.hasAssociatedDevice()){
						DeviceDownloadManager otherDeviceDownloadMgr = null;
						if(currentDevice.getCurOprDev().isSubDevice()){
							otherDeviceDownloadMgr = downloadManager.downloadManager.getTask(currentDevice);
						}else{
							otherDeviceDownloadMgr = downloadManager.downloadManager.getTask(currentDevice.getAssociatedDevice());
						}
						if(otherDeviceDownloadMgr != null){
							otherDeviceDownloadMgr.detachListener();
						}
					}else{
						Logger.error("CropVideoDownHanler", "deviceDownloadMgr==null restart all");
						try {
							downloadManager.downloadManager.sendQuery(null);
						} catch (Exception e) {
							Logger.logException("CropVideoDownHanler", e);
						}
					}
				}else{
					Logger.error("CropVideoDownHanler", "isAutoDown:"+ currentDevice.getCurOprDev().isAutoDown);
				}
			}
			//2,重新列表刷新
			ThumbManager thumbManager = recordFileManager.getThumbManager(currentDevice.getCurOprDev());
			if(thumbManager != null) {
				thumbManager.startDownload(currentDevice.getCurOprDev());
			}
			if(currentDevice.hasAssociatedDevice()){
				ThumbManager otherthumbManager = null;
				DeviceInfo otherdev = null;
				if (currentDevice.getCurOprDev().isSubDevice()) {
					otherthumbManager = recordFileManager.getThumbManager(currentDevice);
					otherdev = currentDevice;
				} else {
					otherthumbManager = recordFileManager.getThumbManager(currentDevice.getAssociatedDevice());
					otherdev = currentDevice.getAssociatedDevice();
				}
				if (otherthumbManager != null) {
					otherthumbManager.startDownload(otherdev);
				}
			}
		}
	}
}
