/*
 * Drives a shared LibVLC instance to play onto the inherited SurfaceView, mapping AbsMediaPlayer
 * calls onto libVLC and tracking the inherited state field. restart must run first: it loads the
 * native library, fetches the LibVLC instance and registers SurfaceCallback, which reattaches
 * video output whenever the surface is created or changed. Most other calls use vlc without a null
 * check. play picks a network caching time from the option code or a stored buffer time, loads the
 * media and applies any seek requested before playback. libVLC reports the video size through
 * setSurfaceSize, which stores it and requests a relayout.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.bririrex.app.sdk.utils.Logger;

import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.Util;

/**
 * Plays media URLs through libVLC.
 */
public class RtspMediaPlayer extends AbsMediaPlayer implements IVideoPlayer {

    /**
     * Package-private so SurfaceCallback can attach and detach the video surface; set by restart.
     */
    LibVLC vlc;
    /**
     * Value from the last readMedia call, returned by play; -1 until media is read.
     */
    private int position=-1;
    String mediaUrl;
    public int seekTarget=0;//seek target
    /**
     * Buffer time from the three-argument play; while positive it overrides option codes 1 to 3 in
     * both play and setLongOption.
     */
    private int networkCaching;

    /**
     * The callback is created here but registered on the surface only in restart.
     */
    public RtspMediaPlayer(SurfaceView surfaceView, Context context) {
        super(surfaceView, context);
        surfaceCallback = new SurfaceCallback(this);
    }

    @Override
    public void restart() {
        try {
            initLibVlc(context);
            this.vlc = LibVLC.getInstance();
        } catch (LibVlcException e) {
            Logger.warn("RtspMediaPlayerLib", e);
        }

        surfaceView.getHolder().addCallback(surfaceCallback);
        surfaceView.getHolder().setFormat(PixelFormat.RGBX_8888);
        // alignment in pixels for 16-byte rows
        PixelFormat info = new PixelFormat();
        PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888, info);
        // RGBX_8888 has 4 bytes per pixel, so alignment is 16 / 4 - 1 = 3.
        alignment = 16/info.bytesPerPixel-1;
    }

    /**
     * Failures are logged or printed, not thrown, so the caller carries on even when the native
     * library did not load.
     */
    public static void initLibVlc(Context context) {
        if (!LibVlcUtil.hasCompatibleCPU(context)) {
            Logger.error("RtspMediaPlayerLib", LibVlcUtil.getErrorMsg());
        } else {
            try {
                Util.getLibVlcInstance(context.getApplicationContext());
            } catch (LibVlcException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setOptionEnabled(boolean option) {
        this.vlc.setIomx(option);
    }

    @Override
    public void attachView(View view) {
    }

    // option 0 keeps the default network caching; a positive networkCaching overrides the per-option value
    @Override
    public synchronized int play(String videoUrl, int option) {
        int ret;
        Logger.info("RtspMediaPlayerLib", "set media:"+videoUrl);
        // While libVLC is already playing, the URL and option are ignored and the earlier position
        // is returned.
        if(vlc.isPlaying()){
            Logger.info("RtspMediaPlayerLib", " is already play,pos:"+position);
            ret = position;
        } else {
            if (option == 0) {
                this.vlc.resetNetworkCaching();
            } else if (networkCaching > 0) {
                this.vlc.setNetworkCaching(networkCaching);
            } else {
                switch (option) {
                    case 1:
                        this.vlc.setNetworkCaching(5000);
                        break;
                    case 2:
                        this.vlc.setNetworkCaching(50);
                        break;
                    case 3:
                        this.vlc.setNetworkCaching(2000);
                        break;
                    default:
                        this.vlc.setNetworkCaching(5000);
                        break;
                }
            }
            position = this.vlc.readMedia(videoUrl, false);
            // State is set before the pending seek so that seekTo takes its direct setTime path
            // instead of storing the target again.
            state = PlayerState.PLAYER_PLAYING;
            if(seekTarget !=0) {
                Logger.info("RtspMediaPlayerLib","seek to:"+seekTarget);
                seekTo(seekTarget);
                seekTarget = 0;
            }
            ret = position;
        }
        return ret;
    }

    @Override
    public int play(String videoUrl, int option, int bufferTime) {
        // The value persists for later calls; only another call here with 0 or less removes the
        // override.
        networkCaching = bufferTime;
        return play(videoUrl, option);
    }

    @Override
    public void setLongOption(String videoUrl, int option, long timestamp) {
        Logger.info("RtspMediaPlayerLib", "set media:"+videoUrl);
        // Media is reloaded only when the URL differs from the last one set here, and play
        // never updates mediaUrl.
        if (!TextUtils.equals(mediaUrl, videoUrl)) {
            if (option == 0) {
                this.vlc.resetNetworkCaching();
            } else if (networkCaching > 0) {
                this.vlc.setNetworkCaching(networkCaching);
            } else {
                switch (option) {
                    case 1:
                        this.vlc.setNetworkCaching(5000);
                        break;
                    case 2:
                        this.vlc.setNetworkCaching(50);
                        break;
                    case 3:
                        this.vlc.setNetworkCaching(2000);
                        break;
                    default:
                        this.vlc.setNetworkCaching(5000);
                        break;
                }
            }

            this.position = this.vlc.readMedia(videoUrl, false);
            mediaUrl = videoUrl;
        }

        // Both branches end paused at the timestamp, so this also seeks within media already
        // loaded.
        pause();

        // Calls setTime directly rather than through seekTo, so no target is ever stored here.
        vlc.setTime(timestamp);
    }

    @Override
    public long getDuration() {
        // Returns the media length, while getCurrentPosition returns the current time.
        return vlc.getLength();
    }

    @Override
    public long getCurrentPosition() {
        return vlc.getTime();
    }

    @Override
    public void seekTo(long time) {
        // A seek is applied at once when the state says playing or libVLC reports playing or
        // paused.
        if(vlc!=null && (state == PlayerState.PLAYER_PLAYING || vlc.isPause() || vlc.isPlaying())) {
            Logger.info("RtspMediaPlayerLib", "seekTo:" + time);
            vlc.setTime(time);
        } else {
            // The target is kept until the next play call plays media, and a later call
            // overwrites it. A value of 0 means nothing is pending.
            seekTarget = (int)time;
            Logger.info("RtspMediaPlayerLib", "current is not allowed seek:"+state);
        }
    }

    @Override
    public synchronized void resume() {
        Logger.info("RtspMediaPlayerLib", "lib vlc play");
        if(!vlc.isPlaying()) {
            this.vlc.play();
            // The caching chosen in play is replaced by the default once playback resumes.
            this.vlc.resetNetworkCaching();// resetCaching after seek
            state = PlayerState.PLAYER_PLAYING;
        } else {
            Logger.error("RtspMediaPlayerLib", "is already playing");
        }
    }

    @Override
    public synchronized void pause() {
        Logger.info("RtspMediaPlayerLib", "lib vlc pause");
        // libVLC is paused only if not already paused, but the state becomes paused either way.
        if(!this.vlc.isPause()) {
            this.vlc.pause();
        }
        state = PlayerState.PLAYER_PAUSE;
    }

    @Override
    public synchronized void release() {
        Logger.info("RtspMediaPlayerLib", "lib vlc stop");
        if (this.vlc != null) {
            if(this.vlc.isPlaying() || this.vlc.isPause()) {//avoid stop agan
                this.vlc.stop();
            } else {
                Logger.debug("RtspMediaPlayerLib",  "-----lib vlc stop,is not in playing or pause status,no thing todo."
                 );
            }
            // The state change and the removal of pending what-1 messages from the inherited
            // handler happen only when vlc exists.
            state = PlayerState.PLAYER_END;
            handler.removeMessages(1);
        }
    }

    @Override
    public synchronized void destroy() {
        Logger.info("RtspMediaPlayerLib", "lib vlc destory");
        // Same effect as release.
        release();
    }

    @Override
    public boolean isPlaying() {
        // Syncs state to playing when libVLC is playing but never clears it; libVLC is queried
        // twice.
        if (this.vlc.isPlaying()) {
            state = PlayerState.PLAYER_PLAYING;
        }
        return this.vlc.isPlaying();
    }

    @Override
    public boolean isPaused() {
        boolean ret = false;
        // Likewise only ever sets state to paused.
        if (this.vlc.isPause()) {
            ret = true;
            state = PlayerState.PLAYER_PAUSE;
        }
        return ret;
    }


    @Override
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        Logger.info("RtspMediaPlayerLib", "--setSurfaceSize--:width-" + width + ",height-" + height+ ",visible_width-" + visible_width+ ",visible_height-" + visible_height+ ",sar_num-" + sar_num+ ",sar_den-" + sar_den);
        // Fields change only when a size differs; a new aspect ratio with unchanged sizes is not
        // stored, yet requestLayout runs every time.
        if(videoHeight != height || videoWidth != width || visibleHeight != visible_height || visibleWidth != visible_width) {
            // Change surface size
            this.videoHeight = height;
            this.videoWidth = width;
            this.visibleHeight = visible_height;
            this.visibleWidth = visible_width;
            this.aspectNum = sar_num;
            this.aspectDen = sar_den;
        }
        requestLayout();
    }


    @Override
    public boolean snapshot(String fi) {
        Logger.info("RtspMediaPlayerLib", "snapshot:"+fi);
        // Uses the video size last stored by setSurfaceSize.
        boolean ret = vlc.snapshot(fi,videoWidth,videoHeight);
        return ret;
    }

    @Override
    public void setMute(boolean option) {
        Logger.info("RtspMediaPlayerLib", "mute="+option);
        this.vlc.setMute(option);
    }
}
