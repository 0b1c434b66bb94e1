/*
 * Plays a path through android.media.MediaPlayer behind the AbsMediaPlayer interface. play()
 * creates or resets the player, checks local files against a cached decode mode and starts
 * asynchronous preparation. The package's listener classes then write the state fields directly
 * and start playback once isPrepared and videoSizeKnown are both true, whichever callback comes
 * second. state tracks what the player is doing, targetState what the caller asked for, and
 * progress and status go out as numbered EventHandler callbacks.
 */
package com.bririrex.app.sdk.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.PlayerListener;

import org.videolan.libvlc.EventHandler;

import java.util.concurrent.CountDownLatch;

/**
 * 系统播放器
 */
public class NativeMediaPlayer extends AbsMediaPlayer {

    MediaPlayer mediaPlayer;
    
    /**
     * These handlers are bound to each new MediaPlayer in createMediaPlayer and read and write
     * this object's package-private fields directly.
     */
    MediaPlayer.OnErrorListener errorHandler = new PlayerErrorListener(this);
    MediaPlayer.OnPreparedListener preparedHandler = new PlayerPreparedListener(this);
    MediaPlayer.OnBufferingUpdateListener bufferingHandler = new PlayerBufferingListener(this);
    MediaPlayer.OnVideoSizeChangedListener videoSizeHandler = new PlayerVideoSizeListener(this);
    MediaPlayer.OnCompletionListener completionHandler = new PlayerCompletionListener(this);
    /**
     * Caller-supplied listeners; when set, the completion and error handlers release the player
     * and forward to them instead of sending EventHandler codes.
     */
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnInfoListener infoHandler = new PlayerInfoListener(this);
    protected final SurfaceHolder.Callback surfaceCallback = new PlayerSurfaceCallback(this);
    
    protected SurfaceHolder surfaceHolder;
    protected boolean videoSizeKnown = false;
    PlayerListener preparedListener;
    
    /**
     * Set by onPrepared and cleared on each play() and release; playback starts only when this and
     * videoSizeKnown are both true.
     */
    boolean isPrepared = false;  //是否准备完成
    PlayerState targetState = PlayerState.PLAYER_IDLE; //目标状态，用户指定的状态，内部执行状态流转后，targetState未改变
    
    public String mediaPath = "";
    /**
     * Set true by the surface callback and by isSurfaceReady(), false only on surface destruction.
     */
    public boolean surfaceReady = false;
    /**
     * Seek target stored while seeking is not allowed; onPrepared applies it and resets it to 0,
     * so 0 means nothing pending.
     */
    public int seekPosition = 0;
    
    // 供同包的回调类释放播放器
    static void releasePlayer(NativeMediaPlayer player, boolean cleartargetState) {
        player.releasePlayer(cleartargetState);
    }
    
    public NativeMediaPlayer(SurfaceView view, Context context){
        super(view,context);
    }
    
    public void setPreparedListener(PlayerListener preparedListener){
        this.preparedListener = preparedListener;
    }
    
    @Override
    public void restart() {
        // Re-registers the surface callback because releasePlayer() removes it; no MediaPlayer is
        // created until the next play().
        state = PlayerState.PLAYER_IDLE;
        targetState = PlayerState.PLAYER_IDLE;
        surfaceView.getHolder().addCallback(surfaceCallback);
    }
    
    /**
     * 创建系统播放器
     */
    private void createMediaPlayer() {
        Logger.debug("NativeMediaPlayerLib", "init media player.");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置播放时打开扬声器
        // Registered on every creation; if the surface is not valid yet, surfaceCreated sets the
        // display later.
        surfaceView.getHolder().addCallback(surfaceCallback);
        if(isSurfaceReady()){
            Logger.debug("NativeMediaPlayerLib", "set display.");
            surfaceHolder = surfaceView.getHolder();
            mediaPlayer.setDisplay(surfaceHolder);
        } 
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeHandler);
        mediaPlayer.setOnErrorListener(errorHandler);
        mediaPlayer.setOnPreparedListener(preparedHandler);
        mediaPlayer.setOnBufferingUpdateListener(bufferingHandler);
        mediaPlayer.setOnCompletionListener(completionHandler);
        mediaPlayer.setOnInfoListener(infoHandler);
        state = PlayerState.PLAYER_IDLE;
        targetState = PlayerState.PLAYER_IDLE;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener){
        this.completionListener = completionListener;
    }
    @Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}
    
    @SuppressLint("DefaultLocale")
    private boolean isHttpUrl(String mediaPath) {
        String lower = mediaPath.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
    
 
    @Override
    public synchronized int play(String path, int typecode, boolean isSync) {

        mediaPath = path;
        // With isSync, relayout reports setup progress 0, 5 and 10 as the steps complete.
        if (isSync) {
            relayout(0);
        }

        // 本地文件则提取缩略图，判断系统播放器是否支持
        if (!isHttpUrl(path)) {
            // hwDecodeMode caches the local-file probe: -1 probes by extracting a thumbnail and
            // stores 1 or 0, while 0 rejects without probing. Example: a first local file whose
            // thumbnail fails sets 0, so later local files return -1 at once until the mode
            // changes.
            if ( PlayerConfig.hwDecodeMode == -1) {
                boolean suport = DisplayUtil.canExtractThumbnail(path);
                if(!suport){
                    Logger.error("NativeMediaPlayerLib", "extract thumbnail failed, not support native play.");
                    PlayerConfig.hwDecodeMode = 0;
                    EventHandler.getInstance().callback(4097, null);
                    return -1;
                }else{
                    PlayerConfig.hwDecodeMode = 1;
                }
            }else if (PlayerConfig.hwDecodeMode == 0) {
                EventHandler.getInstance().callback(4097, null);
                return -1;
            }
        }
        
        Logger.debug("NativeMediaPlayerLib", "setMediaPath:" + path + ",type:" + typecode);
        // An existing player is reset, which returns it to the idle state so setDataSource can be
        // called again.
        if (mediaPlayer == null) {
            createMediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        if (isSync) {
            relayout(5);
        }

        isPrepared = false;
        try {
            mediaPlayer.setDataSource(path);
            // Preparation finishes later in PlayerPreparedListener; targetState PLAYING says
            // playback should begin once it does.
            mediaPlayer.prepareAsync();
            state = PlayerState.PLAYER_PREPARING;
            targetState = PlayerState.PLAYER_PLAYING;
            Logger.debug("NativeMediaPlayerLib", "PLAYER_PREPARING,next  to start.");
            if (isSync) {
                relayout(10);
            }
        } catch (Exception ex) {
            Logger.warn("NativeMediaPlayerLib", ex);
            state = PlayerState.PLAYER_ERR;
            targetState = PlayerState.PLAYER_ERR;
            releasePlayer(true);
            PlayerConfig.hwDecodeMode = 0;
            EventHandler.getInstance().callback(4097, null);
        }
        return 0;
    }

    @Override
    public synchronized int play(String mediaString, int typecode) {

        return play(mediaString, typecode, true);
    }
    
    /**
     * Sends event 259 with a Bundle whose cache_value carries i, used here for setup steps 0, 5
     * and 10 and buffering progress up to 100.
     */
    final void relayout(int i) {
        Bundle b = new Bundle();
        b.putInt("cache_value", i);
        EventHandler.getInstance().callback(259, b);
    }

    @Override
    public long getDuration() {
        long position = 0;
        if (canGetPosition()) {
            long duratoin = mediaPlayer.getDuration();
            position = duratoin;
            // A reported duration of 0 is returned as 9000; outside the allowed states the result
            // is 0.
            if (position == 0) {
                position = 9000;
            }
        }
        return position;
    }
    
    @Override
    public long getCurrentPosition() {
        long position = 0;
        if (canGetPosition()) {
            position = mediaPlayer.getCurrentPosition();
        }
        return position;
    }
    
    @Override
    public void seekTo(long arg0) {
        // Example: seekTo(5000) during PREPARING stores 5000, which onPrepared applies; the long
        // is cast to int for MediaPlayer.
        if (canSeek()) {
            Logger.debug("NativeMediaPlayerLib", "seekTo:" + arg0);
            mediaPlayer.seekTo((int) arg0);
        } else {
            seekPosition = (int) arg0;
            Logger.debug("NativeMediaPlayerLib", "current is not allowed seek:" + state);
        }
    }

    @Override
    public synchronized void resume() {
        // targetState is set even when starting is refused, so a later buffering update can still
        // start playback.
        targetState = PlayerState.PLAYER_PLAYING;
        if (canStart()) {
            mediaPlayer.start();
            state = PlayerState.PLAYER_PLAYING;
            EventHandler.getInstance().callback(260, null);
        } else {
            Logger.debug("NativeMediaPlayerLib", "current is not allowed start:" + state);
        }
    }

    @Override
    public synchronized void pause() {
        // Setting targetState to PAUSE keeps the buffering listener from restarting playback after
        // a pause.
        targetState = PlayerState.PLAYER_PAUSE;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            state = PlayerState.PLAYER_PAUSE;
            EventHandler.getInstance().callback(261, null);
        }
    }
    
    @Override
    public synchronized void release() {
        Logger.debug("NativeMediaPlayerLib", "stop,cur status:" + state);
        // When a player exists, releasePlayer then resets both states to IDLE, so STOP is kept
        // only when there was no player.
        state = PlayerState.PLAYER_STOP;
        targetState = PlayerState.PLAYER_STOP;
        if (mediaPlayer != null) {
            releasePlayer(true);
        }
    }
    
    @Override
    public void destroy() {
        Logger.debug("NativeMediaPlayerLib", "destory");
        if (mediaPlayer != null) {
            releasePlayer(true);
        }
    }

    @Override
    public boolean isPlaying() {
        boolean  result = mediaPlayer != null && mediaPlayer.isPlaying();
        if (result) {
            Logger.debug("NativeMediaPlayerLib", "null != nativePlayer?:" + (mediaPlayer == null ? false : true) + "|nativePlayer.isPlaying()"
                    + (mediaPlayer != null ? mediaPlayer.isPlaying() : "xxxx"));
            // Reading the playing status also corrects state to PLAYING, for example after the
            // buffering listener restarted the player without updating state.
            state = PlayerState.PLAYER_PLAYING;
        }
        return result;
    }

    @Override
    public boolean isPaused() {
        // Based only on state, so a pause made by the buffering listener does not count.
        return state == PlayerState.PLAYER_PAUSE;
    }

    /**
     * Saves a snapshot to dstPath. It returns false until a nonzero video size is known, and below
     * API 24, where the frame on the surface cannot be copied. It waits for the copy, which is
     * delivered on the main thread, so it is called from a background thread.
     */
    @Override
    public boolean snapshot(String dstPath) {
        Logger.warn("NativeMediaPlayerLib", "Snapshot:" + dstPath + ",surfaceview:" + surfaceView);
        if (surfaceView != null && getVideoWidth() > 0 && getVideoHeight() > 0
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The bitmap takes the video's own size, and PixelCopy scales the surface content to
            // fit it.
            Bitmap bm = Bitmap.createBitmap(getVideoWidth(), getVideoHeight(), Bitmap.Config.ARGB_8888);
            // The video is on the view's surface, which drawing the view does not capture.
            final int[] copied = {PixelCopy.ERROR_UNKNOWN};
            final CountDownLatch done = new CountDownLatch(1);
            PixelCopy.request(surfaceView, bm, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int result) {
                    copied[0] = result;
                    done.countDown();
                }
            }, new Handler(Looper.getMainLooper()));
            try {
                done.await();
            } catch (InterruptedException e) {
                return false;
            }
            if (copied[0] == PixelCopy.SUCCESS) {
                Logger.warn("NativeMediaPlayerLib", "Snapshot return");
                return ImageUtils.saveBitmap(bm, dstPath);
            }
        }
        return false;
    }

    private boolean canSeek() {
        // Seeking and position reads are allowed in the same five states; PREPARING, IDLE and ERR
        // are not among them.
        return mediaPlayer != null
                && (state == PlayerState.PLAYER_STOP || state == PlayerState.PLAYER_END
                        || state == PlayerState.PLAYER_PAUSE || state == PlayerState.PLAYER_PREPARED || state == PlayerState.PLAYER_PLAYING);
    }
    
    private boolean canGetPosition() {
        return mediaPlayer != null
                && (state == PlayerState.PLAYER_END 
				|| state == PlayerState.PLAYER_STOP
                || state == PlayerState.PLAYER_PAUSE 
				|| state == PlayerState.PLAYER_PREPARED 
				|| state == PlayerState.PLAYER_PLAYING);
    }
    
    /**
     * PLAYING and STOP are excluded, so resume() does nothing in those states.
     */
    private boolean canStart() {
        return mediaPlayer != null
                && (state == PlayerState.PLAYER_END || state == PlayerState.PLAYER_PAUSE || state == PlayerState.PLAYER_PREPARED);
    }
    
    private boolean isSurfaceReady() {
        boolean result = false;
        // isCreating() excludes a surface still inside its creation callbacks; a true result sets
        // surfaceReady, a false one leaves it unchanged.
        if (surfaceView != null && surfaceView.getHolder() != null && !surfaceView.getHolder().isCreating()
                && surfaceView.getHolder().getSurface().isValid()) {
            surfaceReady = true;
            result = true;
        }
        return result;
    }
    
    @SuppressLint("NewApi")
    private synchronized void releasePlayer(boolean cleartargetState) {
        Logger.debug("NativeMediaPlayerLib", "release:" + cleartargetState);
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        if (mediaPlayer != null) {
            // Exceptions from reset or release are logged and the reference is still dropped, so
            // the next play() creates a new player.
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.warn("NativeMediaPlayerLib", e);
            }
            mediaPlayer = null;
        }
        state = PlayerState.PLAYER_IDLE;
        if (cleartargetState) {
            targetState = PlayerState.PLAYER_IDLE;
        }
        // Size and prepared flags are cleared so the next source must report both again before
        // playback starts.
        videoSizeKnown = false;
        isPrepared = false;
        videoWidth = 0;
        videoHeight = 0;
        
    }
}
