/*
 * Plays a live TCP stream into a SurfaceView through a decoder, a playback controller and, for
 * software decoding, a refresh thread. restart registers the surface callback and builds the
 * decoder and controller; play queues a start task. The first decoded frame sets the playing state
 * and starts the refresh thread. release stops the controller and both threads and rearms the
 * first-frame check, and destroy also unregisters the surface callback. Duration, seeking,
 * position and snapshots are unsupported and return zero or false.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceView;

import com.bririrex.app.sdk.g.ComponentFactory;
import com.bririrex.app.sdk.g.c.b.PlaybackController;
import com.bririrex.app.sdk.g.e.PlayUrl;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.decoder.AbstractH264Decoder;
import com.bririrex.app.sdk.utils.decoder.DecodeListener;
import com.bririrex.app.sdk.utils.decoder.DecodedFrame;
import com.bririrex.app.sdk.utils.decoder.DecoderFrameListener;
import com.bririrex.app.sdk.utils.decoder.DecoderThread;

import org.videolan.libvlc.EventHandler;

public class TcpDirectMediaPlayer extends AbsMediaPlayer implements DecodeListener{

	public AbstractH264Decoder decoder;
    DecoderThread decodeThread;
    PlaybackController playbackController;

	protected Rect surfaceRect = new Rect();

    /**
     * Set by the first onBitmapReady after each release, so the first-frame event fires once per
     * session.
     */
    private boolean firstFrameReceived = false;
    private RefreshFrameThread frameThread;
    public boolean paused = false;
    private boolean initialized = false;
    public boolean surfaceValid = false;
    
    
    public TcpDirectMediaPlayer(SurfaceView surfaceView, Context context) {
		super(surfaceView, context);
		surfaceCallback = new TcpDirectSurfaceCallback(this);
	}
    
    public TcpDirectMediaPlayer(SurfaceView surfaceView, Context context, boolean ready) {
		this(surfaceView, context);
		this.ready = ready;
	}
    
	@Override
	public void restart() {
		Logger.debug("TcpDirectMediaPlayer", "init");
		surfaceView.getHolder().addCallback(surfaceCallback);
    	// Marks surfaceValid only when the surface already exists; otherwise
    	// TcpDirectSurfaceCallback.surfaceCreated sets it later.
    	checkSurfaceReady();
		
		decoder = MediaDecoderFactory.createDecoder(context,ready);
		decoder.init();
		decoder.setDecoderListener(this);
		
    	// The controller comes from ComponentFactory once and is reused; only its data handler is
    	// replaced to feed the new decoder.
    	if(playbackController == null){
    	playbackController = (PlaybackController) ComponentFactory.getComponent(3);
    }
	playbackController.setDataHandler(new AVDataHandler(decoder));

	}

	@Override
	public int play(String ip, int port) {
		// restart runs again only when a decoder exists but reports that it is not inited.
		if(decoder != null){
			if(!decoder.isInited)
			{
				restart();
			}
		}
		Logger.debug("TcpDirectMediaPlayer", "LIVE set media:" + ip);
		PlayUrl playurl = new PlayUrl();
		playurl.url = ip;
		// A positive decodeMode overrides the port; 0 or less falls back to PlayerPortConfig.port.
		playurl.port = decodeMode > 0 ? decodeMode : PlayerPortConfig.port;
		state = PlayerState.PLAYER_PREPARING;
		TaskExecutor.execute(new StartPlaybackTask(this, playurl));
        return 0;
	}

	@Override
	public long getDuration() {
		return 0;
	}

	@Override
	public void seekTo(long arg0) {

	}

	@Override
	public void resume() {
        Logger.debug("TcpDirectMediaPlayer", "play");
    	if(decoder != null){
    		// Only software decoding gets a refresh thread, and none is started if one is already
    		// running; a hardware decoder is handed the Surface by the surface callback instead.
    		if(!decoder.isHwDecode() && frameThread == null){
    			frameThread = new RefreshFrameThread(this, "frame_refresh");
    			frameThread.setPriority(Thread.MAX_PRIORITY -2);
		        frameThread.start();
    		}
    	}
        state = PlayerState.PLAYER_PLAYING;
	}

	@Override
	public void pause() {
		Logger.debug("TcpDirectMediaPlayer", "pause");
		paused = true;
		// The thread is stopped and the reference dropped, so resume or the next first frame
		// creates a fresh one.
		if(frameThread != null){
			frameThread.requestStop();
			frameThread = null;
		}
		state = PlayerState.PLAYER_PAUSE;
	}

	@Override
	public void release() {
		Logger.debug("TcpDirectMediaPlayer", "stop");
        if(playbackController != null){
            playbackController.stop(false);
        }
		if(frameThread != null){
			frameThread.requestStop();
			frameThread = null;
		}
		if(decodeThread != null){
			decodeThread.stopDecoding();
			decodeThread = null;
		}

		state = PlayerState.PLAYER_IDLE;
		firstFrameReceived = false;
        handler.removeMessages(1);

	}

	@Override
	public void destroy() {
		Logger.debug("TcpDirectMediaPlayer", "destory");
		release();
		
		if (surfaceView != null) {
			surfaceView.getHolder().removeCallback(surfaceCallback);
		}
		
		state = PlayerState.PLAYER_IDLE;
		firstFrameReceived = false;
	}

	@Override
	public boolean isPlaying() {
		return state == PlayerState.PLAYER_PLAYING;
	}

	@Override
	public boolean isPaused() {
		return state == PlayerState.PLAYER_PAUSE;
	}
	
	@Override
	public boolean snapshot(String snapPath) {
		return false;
	}

	@Override
	public long getCurrentPosition() {
		return 0;
	}
	

	private boolean checkSurfaceReady() {
        if (surfaceView != null && surfaceView.getHolder() != null
                && !surfaceView.getHolder().isCreating()
                && surfaceView.getHolder().getSurface().isValid()) {
        	Logger.debug("TcpDirectMediaPlayer", "surfaceView.isValid=true");
            surfaceValid = true;
            return true;
        }
        return false;
    }

	@Override
	public void onSizeChanged(DecoderFrameListener listener) {
		visibleHeight = listener.h;
		visibleWidth = listener.w;

		// Rounds each visible dimension up to a multiple of 16: a width of 1080 has remainder 8,
		// so videoWidth becomes 1080 + 8 = 1088, while 1920 stays 1920. The pixel aspect is set to
		// 1:1.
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
	public void onBitmapReady(DecodedFrame frame) {
        // Only the first frame after release acts here: it sets playing, sends event 0 and starts
        // the refresh thread for software decoding. Later frames do nothing.
        if(!firstFrameReceived){
        	firstFrameReceived = true;
      	  state = PlayerState.PLAYER_PLAYING;
            Logger.debug("TcpDirectMediaPlayer", "the tcp first frame is come.");
            EventHandler.getInstance().callback(0, null);
            if(frameThread == null){
            	if(decoder != null && !decoder.isHwDecode()){
	                frameThread = new RefreshFrameThread(this, "frame_refresh");
	                frameThread.setPriority(Thread.MAX_PRIORITY -2); 
	                frameThread.start();
            	}
            }
        }
	}

	@Override
    public void relayout(int visibleTime) {
		// A zero visibleTime sends nothing; otherwise event 266 carries isOutFromVlc and, when the
		// controller has a URL, the playing URL and port.
		if(visibleTime!=0){
			Bundle pollBundle = new Bundle();
			pollBundle.putBoolean("isOutFromVlc", true);
			if(playbackController != null && playbackController.getPlayUrl() != null) {
				PlayUrl url = playbackController.getPlayUrl();
				pollBundle.putString("playingurl", url.url);
				pollBundle.putInt("playingport", url.port);
			}
			EventHandler.getInstance().callback(266, pollBundle);
        }
    }
}
