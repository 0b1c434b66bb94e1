/*
 * Wraps an IjkMediaPlayer behind AbsMediaPlayer and tracks playback in the inherited state field.
 * play and resume hand a path to a PlayTask, which calls prepareMedia to create or reset the
 * native player, set the data source and prepare asynchronously. The listener classes in this
 * package then read and write this object's fields directly to finish starting or pausing.
 * release(boolean) drops the native player, so the next preparation builds a new one and attaches
 * every listener again.
 */
package com.bririrex.app.sdk.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.videolan.libvlc.EventHandler;

import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.PlayerListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 
 * 本文件是与MediaPlayer交互类<br>
 * 
 */
public class IjkVideoPlayer extends AbsMediaPlayer {

    /**
     * Null until createPlayer runs and again after release(boolean); the state helpers below check
     * it before allowing calls.
     */
    IjkMediaPlayer mediaPlayer;

    protected SurfaceHolder surfaceHolder;
    /**
     * Registered on the surface holder by restart and removed from it by both release methods.
     */
    protected final SurfaceHolder.Callback surfaceCallback2;

    /**
     * Set by VideoSizeListener; PreparedListener starts playback only when it is already true, and
     * restart and both release methods clear it.
     */
    protected boolean videoSizeKnown = false;
    /**
     * Assigned by prepareMedia just before setDataSource; resume prepares this path again when it
     * cannot start directly.
     */
    public String mediaPath = "";
    /**
     * Set to true by checkSurfaceReady; nothing in this class sets it back to false.
     */
    public boolean surfaceReady = false;
    /**
     * A seek queued while seeking was not allowed; PreparedListener applies it only when positive
     * and then stores -1.
     */
    public long pendingSeekMs = -1L;
    /**
     * Kept across native players; PreparedListener applies it on every prepare.
     */
    boolean looping;
    /**
     * Grace period after a start before VideoSizeListener calls start again on a native player
     * that is not playing.
     */
    static long waitTooLongMs = 100L;// 等待时长
    /**
     * Wall-clock time of the last start; 0 tells VideoSizeListener not to retry.
     */
    long lastStartTime;
    /**
     * Set by pause() so that a preparation still in flight ends paused instead of playing. The
     * prepare and size callbacks clear it once they honour it, and every state reset clears it.
     */
    boolean pauseRequested;

    /**
     * App error listener; when set, ErrorListener releases the player and calls it instead of
     * posting event 4097.
     */
    IMediaPlayer.OnErrorListener errorListener;
    IMediaPlayer.OnErrorListener internalErrorListener = new ErrorListener(this);
    IMediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    IMediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(this);
    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
    /**
     * App completion listener; when set, CompletionListener releases the player and calls it
     * instead of looping or posting event 265.
     */
    IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnCompletionListener internalCompletionListener = new CompletionListener(this);
    private IMediaPlayer.OnInfoListener infoListener = new InfoListener(this);
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);

    PlayerListener playerListener;

    public IjkVideoPlayer(SurfaceView surfaceView, Context context) {
        super(surfaceView, context);
        this.surfaceCallback2 = new IjkSurfaceCallback(this);
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Returns the wrapper to IDLE with both flags cleared. If a native player exists, it registers
     * the surface callback and sets the display at once only when the surface is already valid and
     * not being created.
     */
    @Override
    public void restart() {
        state = PlayerState.PLAYER_IDLE;
        videoSizeKnown = false;
        pauseRequested = false;
        if (mediaPlayer != null) {
            surfaceView.getHolder().addCallback(surfaceCallback2);
            IjkMediaPlayer ijkMediaPlayer = mediaPlayer;
            if (checkSurfaceReady()) {
                Logger.debug("IjkMediaPlayerLib", "set display when init.");
                surfaceHolder = surfaceView.getHolder();
                ijkMediaPlayer.setDisplay(surfaceHolder);
            }
            ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Builds a new native player in this order: reset, then restart to attach the surface, then
     * the listeners. native_profileBegin here is paired with native_profileEnd in
     * release(boolean).
     */
    private void createPlayer() {
        Logger.debug("IjkMediaPlayerLib", "init media player.");
        // 1.初始化播放器
        mediaPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkMediaPlayer ijkMediaPlayer = mediaPlayer;
        ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ijkMediaPlayer.reset();

        restart();
        ijkMediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        ijkMediaPlayer.setOnErrorListener(internalErrorListener);
        ijkMediaPlayer.setOnPreparedListener(preparedListener);
        ijkMediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        ijkMediaPlayer.setOnCompletionListener(internalCompletionListener);
        ijkMediaPlayer.setOnInfoListener(infoListener);
        ijkMediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
    }

    /**
     * 设置播放路径
     */
    @Override
    public synchronized int play(String path, int playType, boolean rel) {
        // Returns 0 as soon as the work is handed off; a failure during preparation appears later
        // as event 4097, not as a return value.
        Logger.debug("IjkMediaPlayerLib", "setMediaPath:" + path);
        if (path == null || TextUtils.isEmpty(path)) {
            Logger.warn("IjkMediaPlayerLib", "setMediaPath is valid:" + path);
            return -1;
        }

        // rel resets progress to 0 and is also passed down as shouldRelayout, so prepareMedia then
        // reports 5 and 10.
        if (rel) {
            relayout(0);
        }
        // 做播放动作
        startPlaying(path, rel);

        return 0;
    }

    /**
     * PlayTask's work() decides whether the data source must be replaced before it calls
     * prepareMedia.
     */
    private void startPlaying(String path, boolean release) {
        new PlayTask(this, "do playing", path, release).start();
    }

    /**
     * 在这里准备播放
     */
    synchronized void prepareMedia(String path, boolean shouldRelayout, boolean preFlag) {
        // preFlag means the data source must be replaced. With no native player one is created and
        // preFlag is forced true; with preFlag a live player is reset first; otherwise only
        // restart runs and the current source is kept.
        try {
            if (mediaPlayer == null) {
                preFlag = true;
                createPlayer();
            } else if (preFlag) {
                mediaPlayer.reset();
                restart();
            } else {
                preFlag = false;
                restart();
            }
            if (shouldRelayout) {
                relayout(5);
            }

            try {
                // For example, the same path and native source with preFlag false skip
                // setDataSource, and only prepareAsync runs again.
                if (preFlag
                        || !path.equals(mediaPath)
                        || !mediaPath.equals(mediaPlayer.getDataSource())) {
                    Logger.debug("IjkMediaPlayerLib", "ijkPlayer.setDataSource");
                    mediaPath = path;
                    mediaPlayer.setDataSource(path);
                    state = PlayerState.PLAYER_INITED;
                }

                mediaPlayer.prepareAsync();
                state = PlayerState.PLAYER_PREPARING;
            } catch (IllegalStateException e) {
                // 出现IllegalStateException 就重置后重新设置数据源
                Logger.warn("IjkMediaPlayerLib", "reset when IllegalStateException");
                // mediaPath already equals path here, because it is assigned before setDataSource
                // and is already equal whenever that step is skipped, so the retry uses the
                // requested path.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mediaPath);
                state = PlayerState.PLAYER_INITED;
                mediaPlayer.prepareAsync();
                state = PlayerState.PLAYER_PREPARING;
            }
            Logger.debug("IjkMediaPlayerLib", "PLAYER_PREPARING,next  to start.");
            // 通知界面加载进度
            if (shouldRelayout) {
                relayout(10);
            }

        } catch (Exception e) {
            // Any failure, including one in the retry above, tears the player down and posts 4097,
            // the same route ErrorListener takes when no app listener is set.
            Logger.info("IjkMediaPlayerLib", e);

            state = PlayerState.PLAYER_ERR;
            release(true);
            PlayerConfig.videoTrack = 0;
            EventHandler.getInstance().callback(4097, null);

        }
    }

    @Override
    public synchronized int play(String path, int playType) {
        return play(path, playType, true);
    }

    /**
     * Posts event 259 with cache_value as a progress figure: 0, 5 and 10 during preparation,
     * buffering percentages, and 100 when buffering ends.
     */
    final void relayout(int msg) {
        Bundle b = new Bundle();
        b.putInt("cache_value", msg);
        EventHandler.getInstance().callback(259, b);
    }

    /**
     * 获取总时长
     */
    @Override
    public long getDuration() {
        // Returns 0 whenever the state does not allow the query, including before preparation;
        // getCurrentPosition follows the same rule.
        long msg = 0;
        if (canGetDuration()) {
            msg = mediaPlayer.getDuration();
        } else {
            Logger.debug("IjkMediaPlayerLib", "can't get Duration curStatus:" + state);
        }

        return msg;
    }

    /**
     * 获取当前播放位置
     */
    @Override
    public long getCurrentPosition() {
        long msg = 0;
        if (canGetPosition()) {
            msg = mediaPlayer.getCurrentPosition();
        } else {
            Logger.debug("IjkMediaPlayerLib", "can't get Position curStatus:" + state);
        }

        return msg;
    }

    /**
     * 发送的时候需要缓存起来，如果不可以发送，则执行的时候查看是否是需要执行 seekto,如果是，则执行
     */
    @Override
    public void seekTo(long seekTime) {
        // Negative times are ignored. Before seeking is allowed the time is only stored, so
        // seekTo(5000) while PREPARING is applied by PreparedListener once preparation finishes.
        if (seekTime < 0) {
            Logger.debug("IjkMediaPlayerLib", "seek value invalid :" + seekTime);
            return;
        }
        if (canSeek()) {
            Logger.debug("IjkMediaPlayerLib", "set seekTo:" + seekTime);
            mediaPlayer.seekTo(seekTime);
        } else {
            pendingSeekMs = seekTime;
            Logger.debug("IjkMediaPlayerLib", "current is not allowed seek:" + state);
        }

    }

    /**
     * 先seek，然后暂停
     */
    @Override
    public void setLongOption(String url, int playType, long seekTime) {
        Logger.debug("IjkMediaPlayerLib", "seekToPause:url=" + url + ",playType=" + playType
                + ",seekTime=" + seekTime);
        // The seek comes first so it is queued when the player is not seekable. Preparation then
        // runs without relayout. pause() last sets pauseRequested, so a prepare still in flight
        // ends paused at the queued position.
        seekTo(seekTime);

        // prepareMedia runs on the calling thread here, not through PlayTask, with preFlag false,
        // so the source is replaced only if url differs or no native player exists. Its restart
        // clears pauseRequested, so pause() has to come after it.
        if (!canSeek()) {
            prepareMedia(url, false, false);
        }
        pause();
    }

    /**
     * 开始播放 在这里做准备的动作
     */
    @Override
    public synchronized void resume() {
        Logger.debug("IjkMediaPlayerLib", "play");
        // Clearing this cancels a pause queued by pause(), so the next prepare callback starts
        // playback.
        pauseRequested = false;
        // After any release the native player is null, so resume returns below and play must be
        // called again.
        if (mediaPath == null || TextUtils.isEmpty(mediaPath)) {
            Logger.debug("IjkMediaPlayerLib", "videoPath is invalid when play");
            return;
        }
        if (mediaPlayer == null) {
            Logger.debug("IjkMediaPlayerLib", "ijkPlayer == null when play");
            return;
        }
        // A prepared, paused, playing or ended player starts at once and posts 260; otherwise the
        // same path is prepared again without progress events.
        if (canStart()) {
            Logger.debug("IjkMediaPlayerLib", "play start");
            mediaPlayer.start();
            state = PlayerState.PLAYER_PLAYING;
            lastStartTime = System.currentTimeMillis();
            EventHandler.getInstance().callback(260, null);
            return;
        } else {
            startPlaying(mediaPath, false);
        }

    }

    /**
     * 暂停的时候
     */
    @Override
    public synchronized void pause() {
        // The player pauses at once only from PLAYING. A player that is paused, preparing or idle
        // keeps its state, and only the flag changes.
        pauseRequested = true;
        if (isPlayingState()) {
            Logger.debug("IjkMediaPlayerLib", "pause");
            mediaPlayer.pause();
            state = PlayerState.PLAYER_PAUSE;
            EventHandler.getInstance().callback(261, null);
        }
    }

    @Override
    public synchronized void release() {
        // Stops the native player before the full teardown in release(boolean); the STOP state set
        // here is replaced by END there.
        Logger.debug("IjkMediaPlayerLib", "stop,cur status:" + state);
        state = PlayerState.PLAYER_STOP;

        videoSizeKnown = false;
        pauseRequested = false;
        videoWidth = videoHeight = 0;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback2);
            surfaceHolder = null;
        }

        this.release(true);
    }

    @Override
    public void destroy() {
        // Tears down without the stop call that release() makes first.
        Logger.debug("IjkMediaPlayerLib", "destory");
        this.release(true);
    }

    @Override
    public boolean isPlaying() {
        // If the native player reports playing, the state is moved to PLAYING so it catches up;
        // otherwise the answer comes from state alone.
        if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
            Logger.debug("IjkMediaPlayerLib", "isPlaying");
            state = PlayerState.PLAYER_PLAYING;
        }
        return state == PlayerState.PLAYER_PLAYING;
    }

    @Override
    public boolean isPaused() {
        boolean ret = (state == PlayerState.PLAYER_PAUSE);
        return ret;
    }

    @Override
    public boolean snapshot(String saveFile) {
        Logger.info("IjkMediaPlayerLib", "Snapshot:" + saveFile + ",surfaceview:" + surfaceView
                + ",VideoWidth:" + getVideoWidth() + ",VideoHeight:" + getVideoHeight());
        // Width and height come from VideoSizeListener and are zeroed on every reset, so no
        // snapshot is taken before the size is known or after release.
        if (surfaceView == null || getVideoWidth() <= 0 || getVideoHeight() <= 0) {
            return false;
        }

        Bitmap bmp = Bitmap.createBitmap(getVideoWidth(), getVideoHeight(), Bitmap.Config.ARGB_8888);
        if (bmp == null) {
            Logger.debug("IjkMediaPlayerLib", "Snapshot createBitmap faild!");
            return false;
        }
        try {
            // The current frame is copied into an ARGB bitmap of the video size, and any exception
            // counts as failure.
            if (!mediaPlayer.getCurrentFrame(bmp)) {
                Logger.debug("IjkMediaPlayerLib", "Snapshot getCurrentFrame faild!");
                return false;
            }

        } catch (Exception e) {
            Logger.debug("IjkMediaPlayerLib", "Snapshot getCurrentFrame Exception!");
            return false;
        }
        Logger.info("IjkMediaPlayerLib", "Snapshot return");
        if (ImageUtils.saveBitmap(bmp, saveFile))
            return true;

        return false;
    }

    /**
     * The state gates below differ: duration and position also accept STOP, while seeking and
     * starting do not.
     */
    private boolean canSeek() {
        boolean msg = false;
        if ((mediaPlayer != null)
                && (state == PlayerState.PLAYER_PREPARED
                || state == PlayerState.PLAYER_PLAYING
                || state == PlayerState.PLAYER_PAUSE || state == PlayerState.PLAYER_PLAYBACK_END)) {
            msg = true;
        }
        return msg;
    }

    private boolean canGetDuration() {
        boolean msg = false;
        if ((mediaPlayer != null)
                && (state == PlayerState.PLAYER_PREPARED
                || state == PlayerState.PLAYER_PLAYING
                || state == PlayerState.PLAYER_PAUSE || state == PlayerState.PLAYER_STOP || state == PlayerState.PLAYER_PLAYBACK_END)) {
            msg = true;
        }
        return msg;
    }

    private boolean canGetPosition() {
        boolean msg = false;
        if ((mediaPlayer != null)
                && (state == PlayerState.PLAYER_PREPARED
                || state == PlayerState.PLAYER_PLAYING
                || state == PlayerState.PLAYER_PAUSE || state == PlayerState.PLAYER_STOP || state == PlayerState.PLAYER_PLAYBACK_END)) {
            msg = true;
        }
        return msg;
    }

    final boolean canStart() {
        boolean msg = false;
        if ((mediaPlayer != null)
                && (state == PlayerState.PLAYER_PREPARED || state == PlayerState.PLAYER_PAUSE
                || state == PlayerState.PLAYER_PLAYING || state == PlayerState.PLAYER_PLAYBACK_END)) {
            msg = true;
        }
        return msg;
    }

    private boolean isPlayingState() {
        boolean msg = false;
        if ((mediaPlayer != null) && state == PlayerState.PLAYER_PLAYING) {
            msg = true;
        }
        return msg;
    }

    private boolean isActive() {
        boolean msg = false;
        if ((mediaPlayer != null)
                && (state != PlayerState.PLAYER_IDLE && state != PlayerState.PLAYER_END && state != PlayerState.PLAYER_ERR)) {
            msg = true;
        }
        return msg;
    }

    /**
     * Also records surfaceReady as true when the surface is valid and not being created.
     */
    private boolean checkSurfaceReady() {
        boolean ret = false;
        if ((surfaceView != null) && (surfaceView.getHolder() != null)
                && !surfaceView.getHolder().isCreating()
                && surfaceView.getHolder().getSurface().isValid()) {
            ret = true;
            surfaceReady = true;
        }
        return ret;
    }

    /**
     * 释放ijkPlayer
     */
    @SuppressLint("NewApi")
    synchronized void release(boolean releaseMediaPlayer) {
        // Releases the native player and nulls it, so the next prepareMedia creates one through
        // createPlayer. Release errors are only logged, and the state ends at END with size, flags
        // and surface callback cleared.
        Logger.debug("IjkMediaPlayerLib", "release:" + releaseMediaPlayer);
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback2);
            surfaceHolder = null;
        }
        if (mediaPlayer != null) {
            try {
                IjkMediaPlayer.native_profileEnd();
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.info("IjkMediaPlayerLib", e);
            }
            mediaPlayer = null;
        }
        state = PlayerState.PLAYER_END;
        videoSizeKnown = false;
        pauseRequested = false;
        videoWidth = videoHeight = 0;
    }

    @Override
    public void setLooping(boolean b) {
        // The value is kept even when the player is inactive, and PreparedListener applies it on
        // the next prepare.
        if (isActive()) {
            mediaPlayer.setLooping(b);
        }
        looping = b;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }
}
