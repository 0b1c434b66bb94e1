package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.live.RemindListener;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.AudioPlayer;
import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.player.proxy.ProxyStateListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.player.MediaCtrlLineLayouter;
import com.bririrex.app.ui.player.NetworkMediaController;
import com.bririrex.app.ui.video.InteractivePlayer;
import com.bririrex.app.ui.video.VideoCacheInfo;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.dialog.LiveTipDialog;

import java.io.File;

import org.videolan.libvlc.EventHandler;

public class NetworkPlayerActivity extends AbsPlayerActivity implements RemindListener {

	String playingUrl;
	LiveTipDialog dialog;
	boolean compressed;
	InteractivePlayer videoCache;
	AudioPlayer playerManager;
	VideoCacheInfo mediaInfo;
	/**
	 * -1 means no saved position. onPause sets it, and onResume consumes it once.
	 */
	private long lastPosition = -1;

	/**
	 * Created when the field is initialised so it is ready to register in onCreate.
	 */
	WeakHandler<NetworkPlayerActivity> playerHandler  = new NetworkPlayerHandler(this, this);
	private ProxyStateListener downloadListener = new PlayerEventListener(this);

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		playerManager = AudioPlayer.getInstance();
		EventHandler em = EventHandler.getInstance();
		em.addHandler(playerHandler);
	}
	@Override
	protected void initMediaController() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		controlsLayout = (LinearLayout) findViewById(R.id.ctrl_root_layout);
		controlsLayout.removeAllViews();
		View view = null;
		try {
			view = inflater.inflate(R.layout.player_network_controls, null);
		} catch (OutOfMemoryError e) {
			System.gc();
			view = inflater.inflate(R.layout.player_network_controls, null);
		} catch (Exception e) {
			Logger.error("NetworkPlayerActivity", e);
		}
		if (view == null) {
			finish();
			return;
		}
		controlsLayout.addView(view);
		mediaController = new NetworkMediaController(this, player, controlsLayout);
		mediaController.initialize();
		mediaController.setMediaUrl(mediaUrl);
		((MediaCtrlLineLayouter) controlsLayout).setMediaCtrl(mediaController);
	}
	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	protected void initPlayerLib() {
		mediaUrl = getIntent().getStringExtra("extra_video_URL");
		compressed = getIntent().getBooleanExtra("extra_video_is_compress", false);

		player = PlayerFactory.createPlayer(this.contentSurface, this, 4, false);
		player.restart();
		player.setAutoPlay(false);
	}

	public String getVideoUrl() {
		return mediaUrl;
	}

	public String getStreamUrl() {
		return playingUrl;
	}
	@Override
	public void onResume() {
		super.onResume();

		try {
			if (StringUtils.isUrl(mediaUrl)) {
				validatePath(mediaUrl);
			} else {
				if (mediaUrl != null && !mediaUrl.startsWith("file://")) {
					mediaUrl = "file://" + mediaUrl;
				}
				player.play(mediaUrl, 2);

				mediaInfo = VideoOperateMgr.getInstance().getInfo(mediaUrl);
				playingUrl = mediaUrl;
			}
			// The seek runs after play so it applies to the newly started media.
			if (-1 != lastPosition) {
				player.seekTo(lastPosition);
				lastPosition = -1;
			}
		} catch (PlayerException e) {
			e.printStackTrace();
		}
		// 添加提醒监听
		SdkManager.getInstance().liveManager.addRemindListener(this);
	}

	private void validatePath(String path) {
		// Any earlier download is stopped first, so at most one InteractivePlayer is alive.
		if (videoCache != null) {
			videoCache.stop();
			videoCache = null;
		}
		// The cache name is the MD5 of the full address, so the same URL always maps to the same
		// file in cacheDir.
		String cachePath = StoragePaths.cacheDir + StringUtils.md5String(path);
		File cacheFile = new File(cachePath);
		if (cacheFile.exists()) {
			playingUrl = VideoFile.toUriString(cacheFile.getAbsolutePath());
			mediaController.play(playingUrl, 2);
		} else {
		    videoCache = new InteractivePlayer(path, downloadListener);
		    DeviceConnector.setConnectCallback(new NetworkPlayerCallback(this, path));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (player.getState() == PlayerState.PLAYER_PLAYING) {
			// Only a playing player saves its position, so a paused video keeps lastPosition at
			// -1.
			lastPosition = player.getCurrentPosition();
			player.pause();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// 1、移除播放回调
		EventHandler em = EventHandler.getInstance();
		// The handler and its queued messages are dropped before the player is released, so queued
		// player messages are not handled after release.
		em.removeHandler(playerHandler);
		if (playerHandler != null) {
			playerHandler.removeAllMessages();
		}

		// 2、停止播放和缓存

		try {
			if (player != null) {
				player.release();
				player = null;
			}
			if (videoCache != null) {
				videoCache.stop();
				videoCache = null;
			}
		} catch (Exception e) {
		}

		// This pairs with the registration made in onResume.
		SdkManager.getInstance().liveManager.removeRemindListener(this);

		if (dialog != null) {
			dialog.dismiss();
		}
	}
	@Override
	public void onRemind(long tag) {
		String message = "onRemind " + tag;
		// The tag is turned into text and the work is posted to the SDK's shared handler, not run
		// directly in this callback.
		SdkManager.getInstance().handler.post(new DelayedLoadingTask(this, message));
	}
}
