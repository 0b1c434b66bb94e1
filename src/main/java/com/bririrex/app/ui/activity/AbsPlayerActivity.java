/*
 * An abstract video player screen: onCreate inflates the player layout and binds the frame views,
 * then the hooks initPlayerLib and initMediaController fill player and mediaController. Unless
 * finished was set, the controller is handed to every frame and listeners are attached. Player
 * events reach handler through the EventHandler singleton, added in onResume and removed in
 * onPause and releaseResources. onDestroy releases the player through releaseResources first, then
 * clears messages and releases the controller, map and frame. The back key and handleBack both
 * call mediaController.hideWithCallback with a PlayerFinishCallback and finish at once only when
 * it returns true, and LivePlayerActivity instances also pass orientation changes to their surface
 * frame.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.player.FrameHorizontalShowView;
import com.bririrex.app.ui.player.FrameMapView;
import com.bririrex.app.ui.player.FrameSurfaceView;
import com.bririrex.app.ui.player.FrameVerticalShowView;
import com.bririrex.app.ui.player.MediaController;
import com.bririrex.app.ui.player.PlayerFrameLayout;
import com.bririrex.app.ui.player.PlayerStatusRelativeLayout;

import org.videolan.libvlc.EventHandler;

/** 
 * 播放器Activiy的基类
 */
public abstract class AbsPlayerActivity extends AbsMediaPageActivity {
    /**
     * Set through setMediaUrl and passed to validatePath in onCreate.
     */
    public String mediaUrl;

    protected PlayerFrameLayout               playerFrame;
    protected FrameMapView mapView;
    protected FrameSurfaceView frameSurfaceView;
    protected FrameVerticalShowView           dataView;
    protected FrameHorizontalShowView         infoView;

    protected LinearLayout controlsLayout;
    public View              overlayView;
    protected TextView       titleText;

    protected ImageView      thumbnailView;
    /** 加载等待界面及其提示文字 */
    public View              loadingView;
    protected TextView       statusText;
    boolean                  buffering          = false;
    int                      systemUiVisibility = 0;
    boolean                  isLocked           = false;
    
    public AbsMediaPlayer           player          = null;
    public MediaController          mediaController; 
    protected SurfaceView           contentSurface     = null;
    protected PlayerStatusRelativeLayout statusLayout       = null;
    private EventHandler                 eventHandler;
    int                             lastState          = -1;

    /**
     * Receives player events while resumed and the delayed message 2 from showThumbnail; onDestroy
     * clears its queue.
     */
    public WeakHandler<AbsPlayerActivity> handler = new PlayerHandler(this, this);
    /**
     * Checked in onCreate right after the two init hooks.
     */
    public boolean finished = false;
    protected boolean isPlaying = false;

    protected abstract void initMediaController();
    protected void onHandleMessage(Message msg){}

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initPlayerLib must assign player before it is given to the surface
        // view, and initMediaController must assign mediaController before the listeners and
        // frames receive it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        thumbnailView = (ImageView) findViewById(R.id.thumbnail_view);
        playerFrame = (PlayerFrameLayout) findViewById(R.id.ctrl_frame);
        frameSurfaceView = (FrameSurfaceView) findViewById(R.id.show_frame);
        mapView = (FrameMapView) findViewById(R.id.map_frame);
        dataView = (FrameVerticalShowView) findViewById(R.id.preview_frame);
        infoView = (FrameHorizontalShowView) findViewById(R.id.contain_frame);
        // The map frame gets the saved bundle, the same bundle that onSaveInstanceState fills
        // through onMapSaveInstanceState.
        mapView.init(this, savedInstanceState);
        // The content view of the surface frame is cast to SurfaceView, so it must be one.
        contentSurface = (SurfaceView) frameSurfaceView.getContentView();
        frameSurfaceView.interactive = true;
        statusLayout = (PlayerStatusRelativeLayout) findViewById(R.id.playerinfo);
        statusLayout.setDevice(null);
        // Visibility changes are watched on the content view only where immersive mode is
        // supported.
        if (DisplayUtil.supportsImmersive()) {
            getWindow().getDecorView()
                    .findViewById(android.R.id.content)
                    .setOnSystemUiVisibilityChangeListener(
                            new PlayerUiVisibilityListener(this));
        }
        overlayView = findViewById(R.id.blackOverlay);
        titleText = (TextView) findViewById(R.id.player_top_alert);
        loadingView = findViewById(R.id.loading_layout);
        statusText = (TextView) findViewById(R.id.tv_loading);
        overlayView.setOnClickListener(new AbsPlayerNoOpClickListener(this));
        initPlayerLib();
        frameSurfaceView.setMediaPlayerLib(player);
        initMediaController();
        // A subclass that sets finished during initPlayerLib or initMediaController skips
        // this wiring. That includes attaching mediaController to the frames and keeping the
        // screen on.
        if (!finished) {
            setupListeners();
            validatePath(mediaUrl);
            frameSurfaceView.setMediaCtrl(mediaController);
            mapView.setMediaCtrl(mediaController);
            dataView.setMediaCtrl(mediaController);
            infoView.setMediaCtrl(mediaController);
            playerFrame.setMediaCtrl(mediaController);
            orientationLocked = CapabilityChecker.isSupported(null);
            if (!(Boolean) Prefs.get("port_liveplayeractivity_tagboolean", Boolean.valueOf(false))
                    && this instanceof LivePlayerActivity) {
            }

            // The screen is kept on only when setup was not cut short by finished.
            DisplayUtil.keepScreenOn(this, true);
            
            if (DisplayUtil.supportsImmersive()) {
               
            }
        }
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
    
    /**
     * Registered in onResume and removed in onPause and releaseResources, so player events reach this
     * handler only while the activity is resumed.
     */
    private void registerEventHandler(){
		// The controller and this activity's handler are attached to the same EventHandler
		// instance; mediaController must already be set, which initMediaController does in
		// onCreate.
		eventHandler = EventHandler.getInstance();
		mediaController.registerHandler(eventHandler);
		eventHandler.addHandler(handler);
    }

    private void unregisterEventHandler(){
        eventHandler = EventHandler.getInstance();
        // The null check lets onPause and releaseResources run even when no controller was
        // created.
        if (mediaController != null) {
            mediaController.unregisterHandler(eventHandler);
        }
        eventHandler.removeHandler(handler);
    }
    
    private void validatePath(String path){
    	if(StringUtils.isEmpty(path)){
    		return;
    	}
    }

    protected abstract void initPlayerLib();
    
    protected void releasePlayerHook() {}

    /**
     * 原生播放器不支持时(事件4097)切换到自定义播放器
     */
    protected void switchToCustomPlayer() {}

    /**
     * Event 0 is the end of playback reported by the controller, handled as onPlayError(0).
     */
    public void onEventData(int what, Object data) {
        // Any other event code is ignored.
        if (what == 0) {
            onPlayError(0, null);
        }
    }

    /**
     * Back from the controller's back button: the controller closes first, and the screen finishes
     * when it allows it, as with the back key.
     */
    public void handleBack(boolean animate, boolean fromButton) {
        // When hideWithCallback returns false, this call does not finish the screen.
        if (mediaController.hideWithCallback(animate, new PlayerFinishCallback(this))) {
            finish();
        }
    }

    public void onPlayError(int type, Bundle data) {
        // With no player, for example after releaseResources, errors are ignored. Type 0 marks
        // PLAYER_END and any other type PLAYER_ERR.
        if (player != null) {
            if (type != 0) {
                player.setState(PlayerState.PLAYER_ERR);
            }else {
                player.setState(PlayerState.PLAYER_END);
            }
        }
    }

    public void showThumbnail(String path) {
        thumbnailView.setVisibility(View.VISIBLE);
        // The path is kept as the view's tag, and the bitmap is decoded with player_thumb_size
        // passed as both width and height.
        thumbnailView.setTag(path);
        thumbnailView.setImageBitmap(ImageUtils.decodeBitmap(path, this.getResources()
                .getDimensionPixelSize(R.dimen.player_thumb_size),
                getResources().getDimensionPixelSize(R.dimen.player_thumb_size)));
        if (handler != null) {
            // Message 2 goes out 5000 ms later; onDestroy removes it if it is still pending.
            handler.sendEmptyMessageDelayed(2, 5 * 1000);
        }
    }

    private void setupListeners() {
        // Three inputs are wired: controller state changes, a single tap on the video surface and
        // a tap on the thumbnail.
        mediaController.addListener(new PlayerStateListener(this));

        frameSurfaceView.setOnSingleClickListener(new PlayPauseClickListener(this));
        thumbnailView.setOnClickListener(new OpenImageListener(this));
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (player != null) {
			// Asks the player to lay out its output again for the new configuration.
			player.requestLayout();
		}
		
		// 视频录制时，横屏录制时，视频画面显示位置的调整
		if (this instanceof LivePlayerActivity) {
			// Portrait passes false; landscape and any other orientation pass true.
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				frameSurfaceView.onOrientationChanged(false, newConfig);
			} else{
				frameSurfaceView.onOrientationChanged(true, newConfig);
			}
			playerFrame.onOrientationChanged(newConfig);
		}
		Logger.debug("AbsPlayerActivity", "onConfigurationChanged isLandscape = " 
                + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        // The player is released first and has its own error handling. The cleanup below shares
        // one try, so an exception stops the remaining steps and is only logged.
        releaseResources();
        try {
            if (handler != null) {
                handler.removeMessages(2);
                handler.removeMessages(9);
                handler.removeAllMessages();
            }
            if (mediaController != null) {
                mediaController.release();
            }

            if (mapView != null) {
                mapView.release();
            }
            
            if (playerFrame != null) {
            	playerFrame.onDestroyFrame();
            }

            if (this instanceof LivePlayerActivity) {
            	// Live screens are reset to the portrait surface layout with no configuration, as
            	// in onPause.
            	frameSurfaceView.onOrientationChanged(false, null);
            }
        } catch (Exception ex) {
            Logger.error("AbsPlayerActivity", ex);
        }
	}

	/**
	 * Two separate try blocks, so a failure while stopping the player still unregisters the event
	 * handler. Nulling player makes a second call skip stop and release.
	 */
	public void releaseResources() {
        Logger.debug("AbsPlayerActivity", "release...");
        try {
            if (player != null) {
                Logger.debug("AbsPlayerActivity", "player mLib stop.");
                // Paused before being released.
                player.pause();
                player.release();
                player = null;
            }
        } catch (Exception ex) {
            Logger.error("AbsPlayerActivity", ex);
        }
        try {
            unregisterEventHandler();
        } catch (Exception ex) {
            Logger.error("AbsPlayerActivity", ex);
        }
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ifParent = true;
        switch (keyCode) {
        // Back is always reported as consumed, whether or not finish happens here, so the
        // superclass never sees the key.
        case KeyEvent.KEYCODE_BACK:
            if (this instanceof LivePlayerActivity) {
            }
            PlayerFinishCallback callback = new PlayerFinishCallback(this);
            if (mediaController.hideWithCallback(true, callback)) {
                finish();
            } 
            break;
        default:
            ifParent = super.onKeyDown(keyCode, event);
            break;
        }
        return ifParent;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The controller is hidden without animation when the screen stops.
        if (mediaController.isShowing()) {
            mediaController.hide(false);
        }
    }

    @Override
    public void onPause() {
        Logger.debug("AbsPlayerActivity", "onPause");
        super.onPause();
        // Events stop first, then the map refreshes its flow use and the frame pauses; live
        // screens drop back to the portrait surface layout.
        unregisterEventHandler();
        mapView.refreshFlowUsed();
        playerFrame.pauseFrame();
        if (this instanceof LivePlayerActivity) {
            frameSurfaceView.onOrientationChanged(false, null);
        }
    }
    
    @Override
    public void onResume() {
        Logger.debug("AbsPlayerActivity", "onResume");
        super.onResume();
        registerEventHandler();
        mapView.refreshShareDuration();
        playerFrame.resumeFrame();
        Configuration conf = getResources().getConfiguration();
    	// Resuming in landscape restores the landscape surface layout that onPause reset for live
    	// screens.
    	if (this instanceof LivePlayerActivity && conf != null
    			&& conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		frameSurfaceView.onOrientationChanged(true, conf);
    	}
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory is forwarded to the map and the frame when they exist.
        if (mapView != null) {
            mapView.onMapLowMemory();
        }
        if (playerFrame != null) {
            playerFrame.onLowMemoryFrame();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map writes its state into the bundle that onCreate later passes to mapView.init.
        if (mapView != null) {
            mapView.onMapSaveInstanceState(outState);
        }
        if (playerFrame != null) {
        }
    }
}
