/*
 * Full-screen player for a device's media files, paging through a playlist that the album screen
 * places in a static list before starting it. loadIntentExtras runs before super.onCreate, and
 * initPlayerLib and initMediaController build the player and its controls, handing the playlist
 * and start page to DevFileMediaController. onPause pauses a playing video and remembers its
 * position, and onResume restarts it while a 40-second timer runs. finish always returns RESULT_OK
 * with file_change_key so the album can decide whether to reload.
 */
package com.bririrex.app.ui.activity.car;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.player.NativeMediaPlayer;
import com.bririrex.app.sdk.player.PlayerConfig;
import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.PlayerListener;
import com.bririrex.app.ui.activity.AbsPlayerActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.player.FrameSurfaceView;
import com.bririrex.app.ui.player.MediaCtrlLineLayouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车机视频播放器
 */
public class DevFilePlayerForActivity extends AbsPlayerActivity {

  int videoSizeRetryCount;

  /**
   * Set when onPause stops a playing video, or through setResumePending; onResume acts on it once
   * and clears it.
   */
  private boolean resumePending;

  /**
   * Position to seek to on resume; -1 means no position is kept.
   */
  private long savedPosition = -1;

  private NamedTimer waitTimer;
  DeviceInfo deviceInfo;

  private boolean fileChanged;
  private PlayerListener playerListener = new VideoSizeCallback(this);
  Runnable delayRunnable = new DelayedPlayRunnable(this);
  private int pagerPosition;
  private boolean editSupported;
  /**
   * Static and shared between instances; setPlaylist fills it from the album screen and onDestroy
   * clears it.
   */
  private static List<MediaItem> playlist = new ArrayList<MediaItem>();
  MediaItem currentItem;

  

  @SuppressLint("NewApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Extras are read before super.onCreate, so pagerPosition and editSupported are already set if
    // base-class setup reaches initMediaController.
    loadIntentExtras();
    super.onCreate(savedInstanceState);
    SdkManager.getInstance().settingsManager.addConnectionListener(deviceListener);
  }

  /**
   * 载入Intent带入的参数
   */
  private void loadIntentExtras() {
    deviceInfo = SdkManager.getInstance().settingsManager.getCurrentDevice();
    // Defaults to the first page and no editing when the extras are missing.
    pagerPosition = getIntent().getIntExtra("pager_position", 0);
    editSupported = getIntent().getBooleanExtra("edit_suport_flag", false);
  }

  /**
   * 创建用于缩略图显示和播放控制界面的View组件
   */
  @Override
  protected void initMediaController() {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    controlsLayout = (LinearLayout)this.findViewById(R.id.medie_player_layout);
    controlsLayout.removeAllViews();
    View view = null;
    // After an OutOfMemoryError, a gc is requested and the layout is inflated once more; any other
    // failure leaves view null, and the screen closes.
    try {
      view = inflater.inflate(R.layout.activity_car_player_layout, null);
    } catch (OutOfMemoryError e) {
      System.gc();
      view = inflater.inflate(R.layout.activity_car_player_layout, null);
    } catch (Exception e) {
      Logger.error("DevFilePlayerForActivity", e);
    }
    if (view == null) {
      finish();
    } else {
      controlsLayout.addView(view);
      mediaController = new DevFileMediaController(this, player, controlsLayout);
      mediaController.initialize();
      ((DevFileMediaController) mediaController).setItems(playlist, pagerPosition, editSupported);
      mediaController.show();
      ((MediaCtrlLineLayouter) controlsLayout).setMediaCtrl(mediaController);
    }
  };

  /**
   * 初始化播放器
   */
  @Override
  protected void initPlayerLib() {
    // Any nonzero hwDecodeMode selects player type 2; zero selects type 1.
    boolean useHw = PlayerConfig.hwDecodeMode == 0 ? false : true;
    player = PlayerFactory.createPlayer(contentSurface, this, useHw ? 2 : 1, false);
    player.restart();
    player.setOptionEnabled(false);
    // 设置播放器准备好可以播放数据后的监听函数
    if (player instanceof NativeMediaPlayer) {
      ((NativeMediaPlayer) player).setPreparedListener(playerListener);
    }
  }

  @Override
  protected void switchToCustomPlayer() {
    // native is not support, switch to custom.
    if (player != null) {
      player.destroy();
      player = null;
    }
    Logger.debug("DevFilePlayerForActivity", "native is not support , switch to custom play.");
    if (mediaController != null) {
      if (SdkConfig.isDebug) {
        ToastUtils.show("此机器不支持回放硬解，需定位！！！");
      }
      // Resetting the shared setting makes later players created in initPlayerLib also take the
      // non-hardware type.
      PlayerConfig.hwDecodeMode = 0;
      player = PlayerFactory.createPlayer(contentSurface, this, 1, false);
      player.restart();
      mediaController.setPlayer(player);
      if (currentItem != null && currentItem.isVideo() && mediaUrl != null) {
        int urlType = 1;
        if (mediaUrl.startsWith("file://")) {
          urlType = 2;
        }
        mediaController.play(mediaUrl, urlType);
      }
    }
  }

  public void setItem(MediaItem item) {
    // Any change away from the current video (a null item, a non-video, or a different item)
    // pauses playback, hides the frame view, and discards the saved position and resume flag, so
    // the next video starts fresh. Setting the same video again keeps its state.
    if (item == null || !item.isVideo() || !item.equals(currentItem)) {
      // 只要不是当前播放的item拉，就停止当前的播放。使下次滑动之后再启动播放器
      if (player.getState() == PlayerState.PLAYER_PLAYING) {
        savedPosition = player.getCurrentPosition();
        player.pause();
      }
      frameSurfaceView.setVisibility(View.GONE);
      savedPosition = -1;
      resumePending = false;
    }
    this.currentItem = item;
  }

  public FrameSurfaceView getFrameView() {
    return frameSurfaceView;
  }

  public static void setPlaylist(List<MediaItem> items) {
    playlist.clear();
    if (items != null) {
      playlist.addAll(items);
    }
  }

  public void setResumePending(boolean resumePending) {
    this.resumePending = resumePending;
  }
  @Override
  public void onResume() {
    super.onResume();
    try {
      if (resumePending && currentItem != null && currentItem.isVideo() && mediaUrl != null) {
        resumePending = false;
        loadingView.setVisibility(View.VISIBLE);
        // Shows the loading view and starts its 40-second timer before playback is requested
        // again.
        startWaitTimer();
        
        int urlType = 1;
        if (mediaUrl.startsWith("file://")) {
          urlType = 2;
        }
        player.play(mediaUrl, urlType);
        // Resumes at the position saved in onPause when one was kept.
        if (-1 != savedPosition) {
          player.seekTo(savedPosition);
        }
      }
    } catch (PlayerException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pausing stops a playing player and marks it for resume. onResume restarts only if the
    // current item is a video and mediaUrl is set.
    if (player.getState() == PlayerState.PLAYER_PLAYING) {
      savedPosition = player.getCurrentPosition();
      player.pause();
      resumePending = true;
    }
  }
  @Override
  public void onDestroy() {
    super.onDestroy();
    SdkManager.getInstance().settingsManager.removeConnectionListener(deviceListener);
    cancelWaitTimer();

    if (player != null) {
      player.release();
      player = null;
    }

    if (mediaController != null && mediaController instanceof DevFileMediaController) {
      ((DevFileMediaController) mediaController).releaseProxy();
    }

    // Clearing the static list here keeps the items from outliving the player screen.
    playlist.clear();
  }

  private DeviceConnectionListener deviceListener = new DeviceDisconnectListener(this);

  public View getControlView() {
    return loadingView;
  }

  public void startWaitTimer() {
    // Any earlier timer is cancelled first, so at most one is pending; HintHideTimerTask runs
    // after 40000 ms, that is 40 seconds.
    cancelWaitTimer();
    waitTimer = new NamedTimer("wait_show_timer");
    waitTimer.schedule(new HintHideTimerTask(this), 40000L);
  }

  public void cancelWaitTimer() {
    Logger.debug("DevFilePlayerForActivity", "stop wait Timer.");
    if (waitTimer != null) {
      waitTimer.cancel();
      waitTimer = null;
    }
  }


  public void setFileChanged(boolean fileChanged) {
    this.fileChanged = fileChanged;
  }
  @Override
  public void finish() {
    finished = true;
    cancelWaitTimer();
    Intent intent = getIntent();
    // The result is always RESULT_OK; file_change_key carries whether files were changed, which
    // the album screen checks before reloading.
    intent.putExtra("file_change_key", fileChanged);
    setResult(RESULT_OK, intent);
    super.finish();
  }

  @Override
  protected boolean requiresDevice() {
    return true;
  }
  

}
