// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), which is not served by
// Maven Central. It decodes nothing: it keeps the source it was given, reads its header
// (stub.player.MediaHeader: a stream over HTTP as the player buffers it, an unreadable one is an
// error), reports prepared and the video size and length (read from the file's metadata, 0x0 when
// unknown; a stream that goes on is live, length 0), the first picture out once it plays, plays by
// the clock, reports completion at the end, seeks and pauses.
package tv.danmaku.ijk.media.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

import stub.player.MediaHeader;

public class IjkMediaPlayer implements IMediaPlayer {
    /**
     * Every listener here is called on the main thread; ijkplayer's IjkMediaPlayer delivers its
     * events on the looper of the thread that created it, and uses the main looper only when that
     * thread has none.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private long length;
    private int videoWidth;
    private int videoHeight;
    private long playedMs;
    private long startedAt;
    /** The first picture of this source is out. */
    private boolean pictureOut;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            if (looping) {
                playedMs = 0;
                startedAt = SystemClock.uptimeMillis();
                main.postDelayed(this, length);
                return;
            }
            playing = false;
            playedMs = length;
            if (completionListener != null) {
                completionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * The surface is ignored here because nothing is decoded, whereas ijkplayer's setDisplay
     * attaches the holder's surface as the video output.
     */
    public void setDisplay(SurfaceHolder sh) {
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (path == null) {
            throw new IllegalArgumentException("no data source");
        }
        dataSource = path;
        prepared = false;
        pictureOut = false;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() throws IllegalStateException {
        if (dataSource == null) {
            throw new IllegalStateException("prepareAsync without a data source");
        }
        // The header is read here on the calling thread before prepareAsync returns. For an HTTP
        // source that can mean several seconds of network reading. ijkplayer's prepareAsync
        // instead returns at once and prepares in the background.
        MediaHeader header = MediaHeader.read(dataSource);
        final boolean readable = header.readable;
        length = header.length;
        videoWidth = header.videoWidth;
        videoHeight = header.videoHeight;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null) {
                    return;
                }
                if (!readable) {
                    if (errorListener != null) {
                        errorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                prepared = true;
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSizeChanged(IjkMediaPlayer.this, videoWidth, videoHeight, 1, 1);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void start() throws IllegalStateException {
        if (!prepared) {
            throw new IllegalStateException("start before prepared");
        }
        if (playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        if (!pictureOut) {
            pictureOut = true;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (playing && infoListener != null) {
                        infoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() throws IllegalStateException {
        if (!playing) {
            return;
        }
        playedMs = getCurrentPosition();
        playing = false;
        main.removeCallbacks(endTask);
    }

    public void stop() throws IllegalStateException {
        playing = false;
        playedMs = 0;
        main.removeCallbacks(endTask);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) throws IllegalStateException {
        playedMs = length > 0 ? Math.min(Math.max(msec, 0), length) : Math.max(msec, 0);
        startedAt = SystemClock.uptimeMillis();
        if (playing) {
            scheduleEnd();
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    private void scheduleEnd() {
        main.removeCallbacks(endTask);
        if (length > 0) {
            main.postDelayed(endTask, Math.max(length - playedMs, 0));
        }
    }

    public long getCurrentPosition() {
        long time = playing ? playedMs + SystemClock.uptimeMillis() - startedAt : playedMs;
        return length > 0 ? Math.min(time, length) : time;
    }

    public long getDuration() {
        return length;
    }

    /**
     * No frame is decoded, so there is never a picture to copy.
     */
    public boolean getCurrentFrame(Bitmap bitmap) {
        return false;
    }

    public void release() {
        reset();
        preparedListener = null;
        completionListener = null;
        bufferingListener = null;
        seekCompleteListener = null;
        videoSizeListener = null;
        errorListener = null;
        infoListener = null;
    }

    public void reset() {
        main.removeCallbacks(endTask);
        dataSource = null;
        prepared = false;
        playing = false;
        playedMs = 0;
        length = 0;
    }

    public void setAudioStreamType(int streamtype) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }
}
