// Stand-in for libVLC's LibVLC player (org.videolan.libvlc), which is not served by Maven Central.
// It decodes nothing: it keeps the media it was given and reports buffering, playing, paused,
// stopped and end (through EventHandler), the picture coming out (Vout) for media with video, and
// the play time, with the length read from the media's header (stub.player.MediaHeader: a local
// file's, or an HTTP stream's as the player buffers it; 0, that is live, for a stream that goes on).
package org.videolan.libvlc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import stub.player.MediaHeader;

public class LibVLC {
    private static LibVLC instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            playing = false;
            paused = false;
            playedMs = length;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerEndReached, null);
        }
    };

    private String mrl;
    private int mediaCount;
    private long length;
    private int videoWidth;
    private int videoHeight;
    private boolean playing;
    private boolean paused;
    private long playedMs;
    private long startedAt;
    private boolean mute;
    private boolean iomx;
    private int networkCaching;
    private IVideoPlayer videoPlayer;

    static synchronized LibVLC init(Context context) {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    public static synchronized LibVLC getInstance() throws LibVlcException {
        if (instance == null) {
            throw new LibVlcException("LibVLC is not initialised");
        }
        return instance;
    }

    public void setIomx(boolean iomx) {
        this.iomx = iomx;
    }

    public void setNetworkCaching(int networkCaching) {
        this.networkCaching = networkCaching;
    }

    public void resetNetworkCaching() {
        this.networkCaching = 0;
    }

    /**
     * Opens the media and plays it; returns its index in the media list.
     */
    public synchronized int readMedia(String mrl, boolean novideo) {
        stop();
        this.mrl = mrl;
        readMetadata(mrl);
        playedMs = 0;
        // buffered in full at once, reported as the app's players read it: a percentage under cache_value
        Bundle b = new Bundle();
        b.putInt("cache_value", 100);
        EventHandler.getInstance().callback(EventHandler.MediaPlayerBuffering, b);
        if (videoPlayer != null && videoWidth > 0) {
            videoPlayer.setSurfaceSize(videoWidth, videoHeight, videoWidth, videoHeight, 1, 1);
        }
        play();
        return mediaCount++;
    }

    private void readMetadata(String mrl) {
        MediaHeader header = MediaHeader.read(mrl);
        length = header.length;
        videoWidth = header.videoWidth;
        videoHeight = header.videoHeight;
    }

    public synchronized void play() {
        if (mrl == null || playing) {
            return;
        }
        playing = true;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
        EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying, null);
        // A stream is taken to carry video; a local file does when its metadata has a size.
        if (mrl.contains("://") && !mrl.startsWith("file://") || videoWidth > 0) {
            EventHandler.getInstance().callback(EventHandler.MediaPlayerVout, null);
        }
        scheduleEnd();
    }

    public synchronized void pause() {
        if (!playing) {
            return;
        }
        playedMs = getTime();
        playing = false;
        paused = true;
        main.removeCallbacks(endTask);
        EventHandler.getInstance().callback(EventHandler.MediaPlayerPaused, null);
    }

    public synchronized void stop() {
        if (!playing && !paused) {
            return;
        }
        playing = false;
        paused = false;
        playedMs = 0;
        main.removeCallbacks(endTask);
        EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped, null);
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized boolean isPause() {
        return paused;
    }

    /**
     * Play time in milliseconds.
     */
    public synchronized long getTime() {
        long time = playing ? playedMs + SystemClock.uptimeMillis() - startedAt : playedMs;
        return length > 0 ? Math.min(time, length) : time;
    }

    public synchronized void setTime(long time) {
        playedMs = length > 0 ? Math.min(Math.max(time, 0), length) : Math.max(time, 0);
        startedAt = SystemClock.uptimeMillis();
        if (playing) {
            scheduleEnd();
        }
    }

    /**
     * Length in milliseconds, 0 for a live stream.
     */
    public synchronized long getLength() {
        return length;
    }

    private void scheduleEnd() {
        main.removeCallbacks(endTask);
        if (length > 0) {
            main.postDelayed(endTask, Math.max(length - playedMs, 0));
        }
    }

    /**
     * No frame is decoded, so there is never a picture to save.
     */
    public boolean snapshot(String path, int width, int height) {
        return false;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void attachSurface(Surface surface, IVideoPlayer player, int width, int height) {
        this.videoPlayer = player;
        if (videoWidth > 0) {
            player.setSurfaceSize(videoWidth, videoHeight, videoWidth, videoHeight, 1, 1);
        }
    }

    public void detachSurface() {
        this.videoPlayer = null;
    }

    public synchronized void destroy() {
        stop();
        mrl = null;
        videoPlayer = null;
        synchronized (LibVLC.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
