/*
 * Plays either a live TCP stream through a decoder or recorded media through libVLC on one
 * SurfaceView, and switches between the two on demand. isLive selects the mode and most methods
 * branch on it. Each mode has its own surface callback, and changeLiveMode swaps which one is
 * registered. In live mode a PrepareMediaTask starts the stream, the first decoded frame sets the
 * playing state, and a FrameRefreshThread draws software-decoded frames. In VLC mode libVLC plays
 * the path and reports the video size back through setSurfaceSize.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bririrex.app.sdk.g.ComponentFactory;
import com.bririrex.app.sdk.g.c.b.PlaybackController;
import com.bririrex.app.sdk.g.e.PlayUrl;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.decoder.AbstractH264Decoder;
import com.bririrex.app.sdk.utils.decoder.DecodeListener;
import com.bririrex.app.sdk.utils.decoder.DecodedFrame;
import com.bririrex.app.sdk.utils.decoder.DecoderFrameListener;
import com.bririrex.app.sdk.utils.decoder.DecoderThread;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.Util;

/** 
 * @Description: rtsp播放器
 */

public class TcpRtspMediaPlayer extends AbsMediaPlayer implements IVideoPlayer, DecodeListener {

	//录像播放使用的libVlc方式
    LibVLC vlcPlayer;
    //视频直播使用tcp+硬解的方式
    public AbstractH264Decoder decoder;
    DecoderThread decodeThread;
    PlaybackController playbackController;
    
    /**
     * true selects the decoder path and false selects libVLC; in this class only changeLiveMode
     * writes it.
     */
    public boolean isLive = true;//当前播放是否直播流
	protected Rect surfaceRect = new Rect();

    private boolean firstFrameReceived = false;
    /**
     * Result of the last readMedia, returned again when play is called while VLC is already
     * playing.
     */
    private int position = -1 ;
    private FrameRefreshThread frameThread;
   public boolean paused = false;
   public boolean surfaceValid = false;
   private View overlayView;
   private final SurfaceHolder.Callback tcpSurfaceCallback = new TcpSurfaceCallback(this);
   private final SurfaceHolder.Callback vlcSurfaceCallback = new  VlcSurfaceCallback(this);
    
	public TcpRtspMediaPlayer(SurfaceView surfaceView, Context context) {
		super(surfaceView, context);
	}
	
	public TcpRtspMediaPlayer(SurfaceView surfaceView, Context context, boolean ready) {
		this(surfaceView, context);
		this.ready = ready;
	}
	
	@Override
	public void restart() {
        // Live mode rebuilds the decoder on every restart, while the playback controller is
        // created once and only gets a new data handler.
        if (isLive) {
        	surfaceView.getHolder().addCallback(tcpSurfaceCallback);
        	checkSurfaceReady();
        	decoder = MediaDecoderFactory.createDecoder(context,ready);
    		decoder.init();
    		decoder.setDecoderListener(this);
    		
        	if(playbackController == null){
            	playbackController = (PlaybackController) ComponentFactory.getComponent(3);
            }
            playbackController.setDataHandler(new AVDataHandler(decoder));
    		
		}else {
			try {
				// A failed libVLC setup is only logged and leaves vlcPlayer unchanged; later VLC
				// calls check it for null.
				initLibVlc(this.context);
				vlcPlayer = LibVLC.getInstance();
			} catch (LibVlcException e) {
				Logger.logException("TcpAndRtspMediaPlayerLib", e);
			}
			surfaceView.getHolder().addCallback(vlcSurfaceCallback);
			surfaceView.getHolder().setFormat(PixelFormat.RGBX_8888);
			PixelFormat pixelFormat = new PixelFormat();
			PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888, pixelFormat);
	         //set the alignement to 16 pixel to really display all video line.
			alignment = 16 / pixelFormat.bytesPerPixel - 1;
		}
	}
	
	/**
	 * Rebuilds the player in newLiveMode even when it equals the current mode.
	 */
	public void reload(boolean newLiveMode) {
		changeLiveMode(isLive, newLiveMode);
	}
	
	public void changeLiveMode(boolean prevLiveMode, boolean newLiveMode) {
		// release runs while isLive still holds the old mode, so the old pipeline stops before the
		// flag flips.
		release();
        if(!prevLiveMode){
        	surfaceView.getHolder().removeCallback(vlcSurfaceCallback);
        	if(vlcPlayer != null){
	           	vlcPlayer.detachSurface();
	        }
        }else{
    		surfaceView.getHolder().removeCallback(tcpSurfaceCallback);
        }
        isLive = newLiveMode;
        
        // Hiding and showing are posted to handler rather than done here; the 50 ms sleeps leave
        // time for each before the next step, so this blocks its caller for at least 100 ms.
        handler.post(new HideSurfaceTask(this));
        ThreadUtils.sleep(50);
        restart();
        handler.post(new ShowSurfaceTask(this));
        ThreadUtils.sleep(50);
        if(!isLive && vlcPlayer != null){
        	vlcPlayer.attachSurface(surfaceView.getHolder().getSurface(), this,surfaceView.getWidth(), surfaceView.getHeight());
        	requestLayout();
        }
	}

	@Override
	public void setOptionEnabled(boolean enabled) {
		if(!isLive && vlcPlayer != null)
			vlcPlayer.setIomx(enabled);
	}

	@Override
	public void attachView(View view) {
		overlayView = view;
	}
	
	@Override
	public int play(String path, int cacheLevel) {
		int pos = 0;
			Logger.debug("TcpAndRtspMediaPlayerLib", "set media:" + path + ",is live:" + isLive);

			boolean newLiveMode;
			// cacheLevel 0 means live; any other value plays through libVLC, switching modes first
			// if needed.
			if (cacheLevel == 0)
				newLiveMode = true;
			else
				newLiveMode = false;

			if (isLive != newLiveMode)
				changeLiveMode(isLive, newLiveMode);

			if (isLive) {

				// Needs the decoder that restart creates in live mode.
				decoder.initData();
				PlayUrl playurl = new PlayUrl();
				playurl.url = path;
				playurl.port = decodeMode > 0 ? decodeMode : PlayerPortConfig.port;
				state = PlayerState.PLAYER_PREPARING;
				TaskExecutor.execute(new PrepareMediaTask(this, playurl));//发送播放开始指令
			} else {
				if (vlcPlayer != null) {
					boolean isPlaying = vlcPlayer.isPlaying();
					if(isPlaying)
					{
						Logger.debug("TcpAndRtspMediaPlayerLib", " is already play,pos:" + position);
						return position;
					}
					// cacheLevel 1 sets 5000 ms of network caching and 2 sets 50 ms; other levels
					// keep the current setting.
					if (cacheLevel == 1)
						vlcPlayer.setNetworkCaching(5000);
					else if (cacheLevel == 2)//流畅
						vlcPlayer.setNetworkCaching(50);
					else if (cacheLevel == 0)
						vlcPlayer.resetNetworkCaching();
					position = vlcPlayer.readMedia(path, false);
					state = PlayerState.PLAYER_PLAYING;
					pos = position;
				}
			}
        // Returns 0 in live mode, and in VLC mode the readMedia result, or 0 when vlcPlayer is
        // null.
        return pos;
	}

	@Override
	public long getDuration() {
		if (!isLive && vlcPlayer != null)
			return vlcPlayer.getLength();
		return 0;
	}

	@Override
	public void seekTo(long msec) {
		if (!isLive) {
			Logger.debug("TcpAndRtspMediaPlayerLib", "seekTo--" + msec);
			if (vlcPlayer != null)
				vlcPlayer.setTime(msec);
		}
	}

	@Override
	public void resume() {
		if (!isLive) {
			Logger.debug("TcpAndRtspMediaPlayerLib", "lib vlc play");
			if (vlcPlayer != null) {
				// When already playing, it returns early without touching state.
				if (vlcPlayer.isPlaying()) {
					Logger.error("TcpAndRtspMediaPlayerLib", "is already playing");
					return;
				}
				vlcPlayer.play();
				vlcPlayer.resetNetworkCaching();
			}
		}
		else{
			// Software decoding gets a FrameRefreshThread unless one is running; a hardware
			// decoder is handed the Surface by TcpSurfaceCallback instead.
			if (frameThread == null && decoder != null && !decoder.isHwDecode()) {
				frameThread = new FrameRefreshThread(this,
						"frame_refresh");
				frameThread.setPriority(Thread.MAX_PRIORITY - 2);
				frameThread.start();
			}
		}
		state = PlayerState.PLAYER_PLAYING;
	}

	@Override
	public void pause() {
		if (!isLive) {
			Logger.debug("TcpAndRtspMediaPlayerLib", "lib vlc pause");
			if (vlcPlayer != null && !vlcPlayer.isPause())
				vlcPlayer.pause();
		}else{
			paused = true;
			// stopLoop wakes the thread so it exits without finishing its wait; dropping the
			// reference lets resume start a new one.
			if(frameThread != null){
				frameThread.stopLoop();
				frameThread = null;
			}
		}
		state = PlayerState.PLAYER_PAUSE;
	}

	@Override
	public void release() {
		if (isLive) {
			
	        if(playbackController != null){
	            playbackController.stop(true);
	        }
			if(frameThread != null){
				frameThread.stopLoop();
				frameThread = null;
			}
			if(decodeThread != null){
				decodeThread.stopDecoding();
				decodeThread = null;
			}else{
				if(decoder != null){
					decoder.decodeEnd(0);
				}
			}
		} else {
			Logger.debug("TcpAndRtspMediaPlayerLib", "lib vlc stop");
			// libVLC is stopped only while it is playing or paused; otherwise only a warning is
			// logged.
			if (vlcPlayer != null && (vlcPlayer.isPlaying() || vlcPlayer.isPause()))
				vlcPlayer.stop();
			else{
				Logger.warn("TcpAndRtspMediaPlayerLib", "-----lib vlc stop,is not in playing or pause status,no thing todo.");
			}
		}
		state = PlayerState.PLAYER_IDLE;
		// Rearms onBitmapReady so the next session fires its first-frame event again.
		firstFrameReceived = false;
	}

	/**
	 * Tears down: stops the stream, unregisters the surface callbacks and destroys the libVLC instance.
	 */
	@Override
	public void destroy() {
		release();
 		surfaceView.getHolder().removeCallback(tcpSurfaceCallback);
		surfaceView.getHolder().removeCallback(vlcSurfaceCallback);
		state = PlayerState.PLAYER_IDLE;
        Logger.debug("TcpAndRtspMediaPlayerLib", "lib vlc destory");
		if (vlcPlayer != null)
		{
			vlcPlayer.destroy();
			// With vlcPlayer null, later VLC-mode calls fall through their null checks.
			vlcPlayer = null;
		}
	}

	/**
	 * Also refreshes state as a side effect when VLC reports playing. In live mode the state tells.
	 */
	@Override
	public boolean isPlaying() {
		if (!isLive && vlcPlayer != null) {
			if(vlcPlayer.isPlaying())
				state = PlayerState.PLAYER_PLAYING;
			return vlcPlayer.isPlaying();
		}
		return isLive && state == PlayerState.PLAYER_PLAYING;
	}

	@Override
	public boolean isPaused() {
		// In VLC mode the answer comes only from libVLC: when it is not paused, this returns false
		// whatever state says.
		if (!isLive && vlcPlayer != null)
		{
			if(vlcPlayer.isPause()){
				state = PlayerState.PLAYER_PAUSE;
				return true;
			}
		}
		return isLive && state == PlayerState.PLAYER_PAUSE;
	}

	@Override
	public void setSurfaceSize(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		Logger.debug("TcpAndRtspMediaPlayerLib",
				"-vlc callback-setSurfaceSize--:width-" + width + ",height-"
						+ height + ",visible_width-" + visible_width
						+ ",visible_height-" + visible_height + ",sar_num-"
						+ sar_num + ",sar_den-" + sar_den);

		// libVLC reports the buffer size, the visible size and the sample aspect ratio; all are
		// stored and a new layout is requested.
		videoHeight = height;
		videoWidth = width;
		visibleHeight = visible_height;
		visibleWidth = visible_width;
		aspectNum = sar_num;
		aspectDen = sar_den;
		requestLayout();	
    }

	@Override
	public boolean snapshot(String path) {
		if (vlcPlayer == null)
			return false;
		// Only libVLC takes snapshots, at the stored video size; with no VLC instance the result
		// is false.
		return vlcPlayer.snapshot(path, videoWidth, videoHeight);
	}

	@Override
	public long getCurrentPosition() {
		return 0;
	}
	
	/**
	 * Only ever sets surfaceValid to true; if the surface is not ready yet,
	 * TcpSurfaceCallback.surfaceCreated sets it later.
	 */
	private boolean checkSurfaceReady() {
        if (surfaceView != null && surfaceView.getHolder() != null
                && !surfaceView.getHolder().isCreating()
                && surfaceView.getHolder().getSurface().isValid()) {
            surfaceValid = true;
            return true;
        }
        return false;
    }

	/**
	 * An unsupported CPU or a libVLC error is only logged, so callers must cope with having no
	 * instance.
	 */
	public static void initLibVlc(Context context) {
		if (!LibVlcUtil.hasCompatibleCPU(context)) {
			Logger.error("TcpAndRtspMediaPlayerLib", LibVlcUtil.getErrorMsg());
			return;
		}

		try {
			Util.getLibVlcInstance(context.getApplicationContext());
		} catch (LibVlcException ex) {
			Logger.logException("TcpAndRtspMediaPlayerLib", ex);
		}
	}

	@Override
	public void onSizeChanged(DecoderFrameListener listener) {

		visibleHeight = listener.h;
		visibleWidth = listener.w;

		// Rounds up to a multiple of 16: height 1080 has remainder 8 and becomes 1088, while 720
		// stays 720. The pixel aspect is 1:1.
		videoWidth = visibleWidth
				+ (visibleWidth % 16 == 0 ? 0
						: (16 - visibleWidth % 16));
		videoHeight = visibleHeight
				+ (visibleHeight % 16 == 0 ? 0
						: (16 - visibleHeight % 16));
		aspectNum = 1;
		aspectDen = 1;
		requestLayout();
	}
	
	@Override
	public void relayout(int visibleTime) {
		if(visibleTime!=0){
			Bundle pollBundle = new Bundle();
			pollBundle.putBoolean("isOutFromVlc", true);
			// Unlike TcpDirectMediaPlayer, the bundle carries no URL or port.
			EventHandler.getInstance().callback(266, pollBundle);
	    }
	}

	@Override
	public void onBitmapReady(DecodedFrame frame) {
	        // Only the first frame after release acts: it sets playing, sends event 0, and starts
	        // the refresh thread for software decoding if none is running.
	        if(!firstFrameReceived){
	        	firstFrameReceived = true;
	      	  state = PlayerState.PLAYER_PLAYING;
	            Logger.debug("TcpAndRtspMediaPlayerLib", "the tcp first frame is come.");
	            EventHandler.getInstance().callback(0, null);
	            if(frameThread == null){
	            	if(decoder != null && !decoder.isHwDecode()){
		                frameThread = new FrameRefreshThread(this, "frame_refresh");
		                frameThread.setPriority(Thread.MAX_PRIORITY - 2);
		                frameThread.start();
	            	}
	            }
	        }
	}
}
