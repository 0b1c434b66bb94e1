/*
 * Base class for players that show video in a SurfaceView. Subclasses implement play, pause, seek
 * and release, while this class keeps the shared sizes, aspect ratio, scale type and state.
 * requestLayout sets refreshPending and posts message 1 to handler. The handler later calls
 * relayoutSurface, which sizes the SurfaceView's LinearLayout params and buffer from the visible
 * video size, aspect ratio and scale type, then hides the loading view. setVideoParam can seed the
 * video and visible sizes from the camera's pixel string before a decoder reports them, and the
 * frame-drawing thread reads refreshPending and refreshCounter to hold back drawing after a layout
 * request.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.bririrex.app.sdk.bz.device.model.VideoCapParams;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.sdk.utils.Logger;

public abstract class AbsMediaPlayer {
    protected final int version = 1;
    protected boolean ready = false;
    protected Context context;
    protected int decodeMode = PlayerDefaults.DEFAULT_STREAM_TYPE;
    /**
     * Message 1 on this handler runs relayoutSurface with the current scale type.
     */
    public WeakHandler<AbsMediaPlayer> handler = new PlayerHandler(this, this);
    /**
     * Set by requestLayout; the frame thread holds off drawing while it is set and clears it once
     * it draws again.
     */
    public boolean refreshPending = false;
    /**
     * Pixel aspect is aspectNum/aspectDen. At 1/1 the visible width is used as it is; otherwise it
     * is stretched, e.g. 4/3 turns a visible width of 720 into 960 before the ratio is taken.
     */
    protected int aspectDen = 1;
    protected int aspectNum = 1;
    /**
     * Only feeds the aligned width that layoutSurface writes to the debug log.
     */
    protected int alignment = 4;
    /**
     * Box to lay the picture out in; if either side is 0, layoutSurface uses the screen size
     * instead.
     */
    protected int height;
    /**
     * Frames the frame thread has skipped since the last layout request, capped at 6.
     */
    protected int refreshCounter = 0;
    public SurfaceView surfaceView;
    protected SurfaceHolder.Callback surfaceCallback;
    protected int width;
    /**
     * Scale type read by layoutSurface; the default 2 fits the width. Layout stores the type it
     * resolved here, so a later request with type 8 reuses it.
     */
    protected int scaleType = 2;
    protected PlayerState state = PlayerState.PLAYER_IDLE;
    /** Whether play(url, type) starts playing once the media is ready. */
    protected boolean autoPlay = true;
    /**
     * Decoded frame size. The visible size below is the part shown and sets the aspect ratio, and
     * layout is skipped while either visible side is 0.
     */
    protected int videoWidth;
    protected int videoHeight;
    protected int visibleWidth;
    protected int visibleHeight;
    /** Shown until the picture is first laid out. */
    protected View loadingView;

    public abstract boolean snapshot(String str);

    public abstract long getDuration();

    public abstract boolean isPlaying();

    public abstract boolean isPaused();

    public abstract void resume();

    public abstract void destroy();

    public abstract void pause();

    public abstract long getCurrentPosition();

    public abstract void seekTo(long j);

    public abstract void release();

    public abstract void restart();

    public abstract int play(String str, int i) throws PlayerException;

    public AbsMediaPlayer(SurfaceView surfaceView, Context inContext) {
        this.context = inContext;
        this.surfaceView = surfaceView;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public PlayerState getState() {
        return this.state;
    }

    public void setState(PlayerState state) {
        this.state = state;
    }

    /**
     * Does nothing here, like the other empty hooks in this class.
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
    }

    public int getVisibleHeight() {
        return this.visibleHeight;
    }

    public int getVisibleWidth() {
        return this.visibleWidth;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public void setSurfaceView(SurfaceView mSurfaceView) {
        this.surfaceView = mSurfaceView;
    }

    /**
     * Only a different SurfaceView instance is taken, and restart is then called so the subclass
     * plays into it; passing the current one does nothing.
     */
    public void updateSurface(SurfaceView sv) {
        if (this.surfaceView != sv) {
            setSurfaceView(sv);
            restart();
        }
    }

    public void setOptionEnabled(boolean isEnable) {
    }

    /**
     * Layout is not done here but when the handler processes message 1; the flag is set first so
     * drawing holds off until then.
     */
    public void requestLayout() {
        this.refreshPending = true;
        this.handler.sendMessage(this.handler.obtainMessage(1));
    }

    // Not relayout: the players' relayout reports buffering or a stream fault as an event.
    void relayoutSurface(int videoScaleType) {
        layoutSurface(videoScaleType, this.width, this.height);
    }

    /**
     * Picks a target width and height inside the box for the scale type, then turns them into
     * SurfaceView layout params scaled from the visible to the full video size.
     */
    private void layoutSurface(int videoScaleType, int width, int height) {
        DisplayMetrics screen = DisplayUtil.getDisplayMetrics(this.context);
        // Without an explicit size the screen size is used instead
        boolean useGivenSize = true;
        // Example: width 0 on a 1080x1920 screen gives 1080x1920, and the final layout width is
        // then scaled from the video size instead of taken as given.
        if (width == 0 || height == 0) {
            width = screen.widthPixels;
            height = screen.heightPixels;
            Logger.debug("AbsMediaPlayerLib", "screen.width:" + width + ",screen.height :" + height);
            useGivenSize = false;
        }
        // Returns before touching the view, so the loading view stays shown until the visible
        // sizes are known.
        if (width * height == 0 || getVisibleWidth() * getVisibleHeight() == 0) {
            Logger.warn("AbsMediaPlayerLib", "Invalid surface size");
            return;
        }
        double aspectRatio;
        double dw = (double) getVisibleWidth();
        double dh = (double) getVisibleHeight();
        // Example: visible 1280x720 at 1/1 gives aspectRatio 1.778.
        double ar = ((double) this.aspectNum) / ((double) this.aspectDen);
        if (ar == 1.0d) {
            aspectRatio = dw / dh;
        } else {
            dw = ar * dw;
            aspectRatio = dw / dh;
        }
        double displayAspectRatio = ((double) width) / ((double) height);
        // 8 means keep the current scale type.
        if (videoScaleType == 8) {
            videoScaleType = this.scaleType;
        }
        switch (videoScaleType) {
            // Fits inside the box by cutting the side that is relatively too long. Example: box
            // 1080x1920 (ratio 0.5625) and aspectRatio 1.778 give height ceil(1080/1.778) = 608,
            // so the target is 1080x608.
            case 1:
                if (displayAspectRatio < aspectRatio) {
                    height = (int) Math.ceil(((double) width) / aspectRatio);
                    break;
                } else {
                    width = (int) Math.ceil(((double) height) * aspectRatio);
                    break;
                }
            // Full width, height from the aspect ratio; the height may exceed the box.
            case 2:
                height = (int) Math.ceil(((double) width) / aspectRatio);
                break;
            // Full height, width from the aspect ratio; the width may exceed the box.
            case 3:
                width = (int) Math.ceil(((double) height) * aspectRatio);
                break;
            // Keeps the box size, stretching the picture to it.
            case 4:
                break;
            // Fits a 16:9 frame in the box whatever the stream's ratio; type 9 also widens the
            // result by 7 dp further down.
            case 5:
            case 9:
                if (displayAspectRatio < 1.7777777777777777d) {
                    height = (int) Math.ceil(((double) width) / 1.7777777777777777d);
                    break;
                } else {
                    width = (int) Math.ceil(1.7777777777777777d * ((double) height));
                    break;
                }
            // Same as types 5 and 9 but with a 4:3 frame.
            case 6:
                if (displayAspectRatio < 1.3333333333333333d) {
                    height = (int) Math.ceil(((double) width) / 1.3333333333333333d);
                    break;
                } else {
                    width = (int) Math.ceil(1.3333333333333333d * ((double) height));
                    break;
                }
            // Uses the native visible size, with the aspect-corrected width, when it fits in the
            // box; otherwise fits as in type 1.
            case 7:
                if (getVisibleHeight() <= height && dw <= ((double) width)) {
                    height = getVisibleHeight();
                    width = (int) dw;
                    break;
                } else if (displayAspectRatio < aspectRatio) {
                    height = (int) Math.ceil(((double) width) / aspectRatio);
                    break;
                } else {
                    width = (int) Math.ceil(((double) height) * aspectRatio);
                    break;
                }
            default:
                break;
        }
        int visibleWidthAlign = (getVisibleWidth() + this.alignment) & (this.alignment ^ -1);
        // The cast needs the SurfaceView to sit in a LinearLayout; params from any other parent
        // throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.surfaceView.getLayoutParams();
        // Scales the target by video size over visible size so the visible part fills it, e.g.
        // video width 1920, visible 1280 and width 1080 give 1620. A given size keeps its width
        // unscaled.
        lp.width = useGivenSize ? width : (int) Math.ceil((double) ((getVideoWidth() * width) / getVisibleWidth()));
        lp.height = (int) Math.ceil((double) ((getVideoHeight() * height) / getVisibleHeight()));
        double lpAspectRatio = ((double) width) / ((double) height);
        // Grows the shorter side so lp keeps the target's ratio. Example: target 1080x608 and lp
        // 1080x700 (ratio 1.54 below 1.776) give width ceil(700*1.776) = 1244.
        if (((double) lp.width) / ((double) lp.height) > lpAspectRatio) {
            lp.height = (int) (((double) lp.width) / lpAspectRatio);
        } else {
            lp.width = (int) Math.ceil(((double) lp.height) * lpAspectRatio);
        }
        // Adds the excess over the target once more, so lp = 2*lp - target. Example: lp.height 700
        // and height 608 give 792; an lp smaller than the target shrinks the same way.
        lp.height += lp.height - height;
        lp.width += lp.width - width;
        if (videoScaleType == 9) {
            lp.width += DisplayUtil.dip2px(this.context, 7.0f);
        }
        lp.leftMargin = 0;
        lp.topMargin = 0;
        // RTSP players get a buffer the size of the video; the others get the laid-out size.
        if ((this instanceof RtspMediaPlayer) || (this instanceof TcpRtspMediaPlayer)) {
            this.surfaceView.getHolder().setFixedSize(getVideoWidth(), getVideoHeight());
        } else {
            this.surfaceView.getHolder().setFixedSize(lp.width, lp.height);
        }
        this.surfaceView.setLayoutParams(lp);
        this.surfaceView.invalidate();
        this.scaleType = videoScaleType;
        // Only reached after a layout passes the size checks.
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
        Logger.debug("AbsMediaPlayerLib", "mSurfaceView size,mVideoVisibleWidth:" + getVisibleWidth() + "-mVideoVisibleHeight" + getVisibleHeight() + ",video.width:" + getVideoWidth() + ",video.height :" + getVideoHeight() + ",lp.width:" + lp.width + ",lp.height :" + lp.height + ",alignedWidth:" + visibleWidthAlign);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Ready once media is loaded: prepared, playing or paused.
     */
    public boolean isReady() {
        return state == PlayerState.PLAYER_PREPARED || state == PlayerState.PLAYER_PLAYING
                || state == PlayerState.PLAYER_PAUSE;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Full screen fills the box; otherwise the picture fits inside it at its aspect ratio.
     */
    public void setFullScreen(boolean fullScreen) {
        // Takes effect at the next layout, such as one started by requestLayout.
        setScaleType(fullScreen ? 4 : 1);
    }

    /**
     * The camera's port for the stream players that connect to its address.
     */
    public void setPort(int port) {
        // The port is static, so it applies to every player instance and the last call wins.
        PlayerPortConfig.port = port;
    }

    /**
     * The picture size the camera announces for its stream ("1920x1080"), used until the decoder
     * reports one.
     */
    public void setVideoParam(VideoCapParams params) {
        if (params == null || params.pixel == null) {
            return;
        }
        // Example: "1920x1080" sets both video and visible size to 1920x1080. A split that does
        // not give two parts is ignored; if only the height fails to parse, the new width stays.
        String[] size = params.pixel.split("x");
        if (size.length == 2) {
            try {
                this.videoWidth = this.visibleWidth = Integer.parseInt(size[0].trim());
                this.videoHeight = this.visibleHeight = Integer.parseInt(size[1].trim());
            } catch (NumberFormatException e) {
                Logger.warn("AbsMediaPlayerLib", "bad video size:" + params.pixel);
            }
        }
    }

    public void setDecodeMode(int decodeMode) {
        this.decodeMode = decodeMode;
    }

    public void attachView(View view) {
    }

    public void setLongOption(String key, int mode, long value) {
    }

    public void setMute(boolean isEnable) {
    }

    /**
     * Both overloads drop their third argument and call play(String, int).
     */
    public int play(String key, int defValue, boolean enc) throws PlayerException {
        return play(key, defValue);
    }

    public int play(String key, int defValue, int value) throws PlayerException {
        return play(key, defValue);
    }

    public void setLooping(boolean looping) {
    }
}
