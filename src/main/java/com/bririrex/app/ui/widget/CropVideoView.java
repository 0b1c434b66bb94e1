/*
 * A FrameLayout that plays one video at a time on its SurfaceView, either directly from a local
 * file or URL, or through a local proxy task on 127.0.0.1. playVideo is the entry point. It saves
 * the listener, creates the player on first use, registers playerHandler with the shared
 * EventHandler once, picks direct or proxied playback, then seeks. Taps on the surface pause
 * playback, and the play button resumes or restarts the last URL; both are ignored while a set
 * downHandler reports the file as not yet downloaded. stop releases the player and proxy but keeps
 * the event registration, while destroy also unregisters it.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFileInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.player.proxy.LocalMediaServer;
import com.bririrex.app.sdk.player.proxy.ProxyEventListener;
import com.bririrex.app.sdk.player.proxy.ProxyStateListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.handlerview.CropVideoDownHandler;
import com.bririrex.app.ui.video.InteractivePlayer;

import java.io.File;
import java.util.List;

import org.videolan.libvlc.EventHandler;

public class CropVideoView extends FrameLayout implements View.OnClickListener {

	public LinearLayout playLayout;
	public SurfaceView videoSurface;
	private View loadingView;
	public ImageView playButton;
	public ProgressBar progressBar;
	private EventHandler eventHandler;
	private Context context;
	public AbsMediaPlayer player;
	private String playingUrl;
	/**
	 * The current InteractivePlayer, if any; every path that replaces or ends it stops it and sets
	 * this to null first.
	 */
	private InteractivePlayer proxyTask;
	private ProxyEventListener downListener;
	boolean autoPlay = true;
	public boolean loading = false;
	/**
	 * Set true when the user pauses by tapping the surface, false when they tap the play button;
	 * read back through isUserPlay.
	 */
	private boolean userPlay;

	/**
	 * Added to the shared EventHandler in addEventHandler and removed again in destroy.
	 */
	protected WeakHandler<CropVideoView> playerHandler = new CropVideoHandler(CropVideoView.this, this);

	private DeviceInfo currentDevice;

	// 用来判定下载是否完成
	CropVideoDownHandler downHandler;

	/**
	 * Passed to each InteractivePlayer that playWithProxy creates.
	 */
	private ProxyStateListener proxyListener = new CropVideoListener(this);

	public CropVideoView(Context context) {
		super(context);
		initView(context);
	}

	public CropVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CropVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * All three constructors end here; inflating with this as root attaches the layout's children
	 * directly to this view.
	 */
	private void initView(Context context) {
		this.context = context;
		View v = inflate(context, R.layout.crop_video_player, this);
		playLayout = v.findViewById(R.id.play_ll);
		videoSurface = v.findViewById(R.id.video_surface);
		loadingView = v.findViewById(R.id.player_loading);
		playButton = v.findViewById(R.id.img_play_btn);
		progressBar = v.findViewById(R.id.progress_bar);

		playLayout.setOnClickListener(this);
		playButton.setOnClickListener(this);

	}

	public void setcurrentDev(DeviceInfo currentDevice) {
		this.currentDevice = currentDevice;
	}

	public void setCropVideoDownHanler(CropVideoDownHandler downHandler) {
		this.downHandler = downHandler;
	}

	/**
	 * Tap on the surface area pauses; tap on the play button resumes or restarts the last URL.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.play_ll:
			// When a downHandler is set and says the file is not downloaded yet, the tap does
			// nothing.
			if (downHandler == null || downHandler.isDowned()) {
				if (player != null) {
					player.pause();
				}
				userPlay = true;
				playButton.setVisibility(VISIBLE);
			}
			break;
		case R.id.img_play_btn:
			userPlay = false;
			if (downHandler == null || downHandler.isDowned()) {
				// Resume only from PLAYER_PAUSE; with no player or any other state it replays
				// playingUrl from 0 with no listener, so direct playback; a null playingUrl makes
				// playVideo log and return.
				if (player != null && player.getState() == PlayerState.PLAYER_PAUSE) {
					player.resume();
				} else {
					playVideo(playingUrl, 0, null);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Empty URLs are rejected before any state changes; otherwise the player and event
	 * registration are set up before playback starts.
	 */
	public void playVideo(String videoUrl, long seekTo, final ProxyEventListener listener) {

		Logger.verbose("CropVideoView", "playVideo--videoUrl:" + videoUrl + ",seekTo:" + seekTo + ",listener:" + listener);
		if (StringUtils.isEmpty(videoUrl)) {
			Logger.warn("CropVideoView", "playVideo url is empty");
			return;
		}
		// Overwritten on every call, so a call with a null listener clears the previous one even
		// when the URL is unchanged.
		downListener = listener;
		initPlayer();

		//注册事件监听
		addEventHandler();

		// The same URL that is still playing is not restarted; e.g. a second playVideo(url, 5000,
		// l) while url plays only seeks to 5000.
		if (!videoUrl.equals(playingUrl) || !player.isPlaying()) {//不同的视频或已暂停
			playingUrl = videoUrl;
			if (listener != null) {
				playWithProxy(playingUrl, listener);
			} else {
				playUrl(playingUrl);
			}
		}
		// Any non-negative value seeks, so passing 0 for a URL that is already playing rewinds it;
		// pass a negative value to skip the seek.
		if (seekTo >= 0)
			player.seekTo(seekTo);

	}

	/**
	 * Anything not starting with "http" (which also covers https) is treated as a file path:
	 * netType 2 with looping on. URLs get netType 1 with no looping. A missing file returns
	 * without touching the current player.
	 */
	private synchronized void playUrl(String videoUrl) {
		String realUrl;
		int netType = 1;
		boolean mirror = true;
		if (!videoUrl.startsWith("http")) {
			netType = 2;
			File file = new File(videoUrl);
			if (!file.exists()) {
				Logger.verbose("CropVideoView", "localFile don't exist:"+videoUrl);
				return;
			}
			realUrl = VideoFile.toUriString(file.getAbsolutePath());
		} else {
			mirror = false;
			realUrl = videoUrl;
		}
		try {
			// Release first so the previous stream is dropped; exceptions are only logged, so
			// callers never see a failure.
			player.release();
			player.play(realUrl, netType);
			player.setLooping(mirror);
		} catch (Exception e) {
			Logger.error("CropVideoView", e);
		}
	}

	/**
	 * Any previous proxy is stopped first, so at most one proxy task is held at a time.
	 */
	private synchronized void playWithProxy(String url, final ProxyEventListener listener) {
		if (proxyTask != null) {
			proxyTask.stop();
			proxyTask = null;
		}

		// Local paths skip the proxy and report onFinish at once, with the path passed as both URL
		// arguments.
		if (!url.startsWith("http")) {
			playUrl(url);
			if (listener != null) {
				listener.onFinish(url, url, true);
			}
			return;
		}
		// The cache file name is the md5 of the full URL, so the same URL always maps to the same
		// file. A hit plays from disk and reports onFinish at once, with no proxy.
		File wifiImgFile = new File(StoragePaths.cacheDir + StringUtils.md5String(url));
		if (wifiImgFile.exists()) {
			playUrl(wifiImgFile.getAbsolutePath());
			if (listener != null) {
				listener.onFinish(url, wifiImgFile.getAbsolutePath(), true);
			}
			return;
		}
		player.release();
		proxyTask = new InteractivePlayer(url, proxyListener);
		proxyTask.setCallback(listener);
		try {
			player.setLooping(false);
			player.play(String.format("http://127.0.0.1:%s/%s", proxyTask.getPort(), url), 3);
		} catch (Exception e) {
			Logger.error("CropVideoView", e);
		}

	}

	/**
	 * Unregisters events, hides the play button, destroys the player and detaches its surface. The
	 * player field itself is not cleared.
	 */
	public void destroy() {
		Logger.verbose("CropVideoView", "destory");
		removeEventHandler();
		playButton.setVisibility(GONE);
		if (player != null) {
			player.destroy();
			player.setSurfaceView((SurfaceView) null);
		}
		downListener = null;
		if (proxyTask != null) {
			proxyTask.stop();
			proxyTask = null;
		}
	}

	/**
	 * Unlike destroy, this keeps the event registration and playingUrl, so the play button can
	 * restart the same video afterwards.
	 */
	public void stop() {
		if (player != null) {
			player.release();
		}
		if (proxyTask != null) {
			proxyTask.stop();
			proxyTask = null;
		}
		progressBar.setVisibility(GONE);
		loading = false;
	}

	/**
	 * The task is told to stop after delayMs and the reference is dropped at once, so later stop
	 * or destroy calls no longer reach it.
	 */
	public void stopDownFile(long delayMs) {
		if (proxyTask != null) {
			Logger.verbose("CropVideoView", "stopDownFile:" + delayMs);
			proxyTask.stopAfter(delayMs);
			proxyTask = null;
		}
	}

	/**
	 * Created once with the application context and reused by every later playVideo call.
	 */
	private void initPlayer() {
		// 创建播放器
		if (player == null) {
			player = PlayerFactory.createPlayer(videoSurface, VApplication.getAppContext(), 4, false);
		}
	}

	/**
	 * Needs a non-null player and uses the view's current size, so it only makes sense after
	 * initPlayer and after layout.
	 */
	final void updateSurfaceLayout() {
		player.setScaleType(1);
		player.setWidth(getWidth());
		player.setHeight(getHeight());
		Logger.verbose("CropVideoView", "sufaceLayout width3=" + player.getWidth() + " height=" + player.getHeight());
	}

	/**
	 * Guarded by the null check so repeated playVideo calls register playerHandler only once.
	 */
	private void addEventHandler() {
		if (null == eventHandler) {
			eventHandler = EventHandler.getInstance();
			eventHandler.addHandler(playerHandler);
		}
	}

	private void removeEventHandler() {
		if (null != eventHandler) {
			eventHandler.removeHandler(playerHandler);
			eventHandler = null;
		}
	}

	/**
	 * 播放下一个
	 */
	public PlaybackFileInfo playNext(String currentFileName) {
		// Needs setcurrentDev first. Finds currentFileName case-insensitively in the device's list
		// and plays the entry after it. Returns null when the name is absent, is the last entry,
		// or playback throws.
		List<PlaybackFileInfo> vList = SdkManager.getInstance().userTracker.getPlaybackFiles(currentDevice.getCurOprDev());
		PlaybackFileInfo nextInfo = null;
		for (int i = 0; i < vList.size(); i++) {
			if (vList.get(i).fileName.equalsIgnoreCase(currentFileName)) {
				if (i + 1 < vList.size()) {
					nextInfo = vList.get(i + 1);
				}
				break;
			}
		}

		if (nextInfo != null) {
			try {
				playVideo(currentDevice.getCurOprDev().getFileUrl(nextInfo.fileName), 0, null);
				return nextInfo;
			} catch (Exception ex) {
				Logger.error("CropVideoView", ex);
			}
		}
		return null;
	}


	/**
	 * The play button stays hidden while a set downHandler says the download is unfinished.
	 * Otherwise it shows for idle, pause, end and error, and hides for prepared and playing. Other
	 * states leave it unchanged.
	 */
	public void onPlayerStatusChanged(PlayerState playerStatus) {
		Log.v("CropVideoView", "playerStatus:" + playerStatus);

		if (downHandler != null && !downHandler.isDowned()) {
			playButton.setVisibility(GONE);
		} else {
			if (playerStatus == PlayerState.PLAYER_IDLE) {
				playButton.setVisibility(VISIBLE);
			} else if (playerStatus == PlayerState.PLAYER_PREPARED) {
				playButton.setVisibility(GONE);
			} else if (playerStatus == PlayerState.PLAYER_PLAYING) {
				playButton.setVisibility(GONE);
			} else if (playerStatus == PlayerState.PLAYER_PAUSE) {
				playButton.setVisibility(VISIBLE);
			} else if (playerStatus == PlayerState.PLAYER_END) {
				playButton.setVisibility(VISIBLE);
			} else if (playerStatus == PlayerState.PLAYER_ERR) {
				playButton.setVisibility(VISIBLE);
			}
		}
	}

	public String getPlayingUrl() {
		return playingUrl;
	}

	public ProxyEventListener getProxyDownListener() {
		return downListener;
	}

	public LocalMediaServer getProxy() {
		return proxyTask;
	}

	public boolean isUserPlay() {
		return userPlay;
	}
}
