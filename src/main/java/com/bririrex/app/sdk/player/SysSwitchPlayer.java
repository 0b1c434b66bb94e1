/*
 * Combines a live TcpDirectMediaPlayer and a swappable vod player behind one AbsMediaPlayer, and
 * uses liveMode to choose which one receives each call. play() treats type 0 as live. A mode
 * change, or a new url after live playback, goes through a SysSetMediaTask that tears down in the
 * background. The task then sets liveMode and submits startPlayback through a SysSetMediaJob.
 * Other calls switch on the calling thread. Vod errors reach SysSwitchErrorListener, which calls
 * switchDecoder and replays currentUrl itself.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import org.videolan.libvlc.EventHandler;

import com.bririrex.app.sdk.player.proxy.HttpMediaFileCacheMgr;
import com.bririrex.app.sdk.player.proxy.HttpMediaProxy;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.decoder.DecodeListener;
import com.bririrex.app.sdk.utils.decoder.DecodedFrame;
import com.bririrex.app.sdk.utils.decoder.DecoderFrameListener;

public class SysSwitchPlayer extends AbsMediaPlayer implements MediaListListener, DecodeListener {
    AbsMediaPlayer   vodPlayer;
    TcpDirectMediaPlayer   livePlayer;
    public boolean liveMode   = true;
    /**
     * When true, vod urls go through the local HttpMediaProxy, and the file cache is cleared
     * before vod switches, both here and in SysSetMediaTask.
     */
    public boolean proxyEnabled = false;
    public String  proxyPrefix = "http://127.0.0.1";
    /**
     * Incremented by every play call. SysSetMediaTask compares its id against it and gives
     * up when a newer call has arrived.
     */
    int requestSeq = 0;
    public String urlScheme="http";
    /**
     * Package-private so SysSwitchErrorListener can replay it after a decoder switch. It holds the
     * host-prefixed vod url from before any proxy rewrite.
     */
    String currentUrl ="";
    /**
     * Written only by live playback. While it is non-blank, play() uses the task path unless url
     * is the same String object.
     */
    private String lastMediaUrl = "";
    private String host = "";
    private List<? extends PlaybackInfo> playList;
    private HttpMediaProxy proxyServer;

    public SysSwitchPlayer(SurfaceView surfaceView, Context context) {
        super(surfaceView, context);
        livePlayer = new TcpDirectMediaPlayer(surfaceView, context, true);
        // PlayerConfig.frameDump is global and set by the error listener, so after one fallback
        // new instances also start with RtspMediaPlayer.
        if(PlayerConfig.frameDump){
            vodPlayer = new RtspMediaPlayer(surfaceView,context);
        }else{
            vodPlayer = new NativeMediaPlayer(surfaceView, context);
        }
        // Unlike IjkSwitchPlayer, both vod player types receive the same Android MediaPlayer
        // listener pair here.
        vodPlayer.setOnCompletionListener(new SysSwitchCompletionListener(this));
        vodPlayer.setOnErrorListener(new SysSwitchErrorListener(this));
        if(proxyEnabled){
            proxyServer = new HttpMediaProxy();
            proxyServer.bindServer();
            proxyServer.start();
        }
    }

    public SysSwitchPlayer(SurfaceView surfaceView, Context context, boolean showCache) {
        this(surfaceView,context);
        this.ready = showCache;
    }

    /**
     * Called after the current media is finished; posts the finished url.
     */
    @Override
    public void onFinish() {
        Bundle b = new Bundle();
        // currentUrl is set only by vod playback, so the "url" sent with event 4098 names the last
        // vod media.
        String playUrl = FileUtils.getFileName(currentUrl);
        b.putString("url", playUrl);
        Logger.debug("TcpAndMediaPlayerLib", "the url is end ,switch next,cur is:"+playUrl);
        EventHandler.getInstance().callback(4098, b);
    }

    @Override
    public void restart() {
        if (liveMode) {
            livePlayer.restart();
        } else {
            vodPlayer.restart();
        }
    }
    /**
     * Package-private for SysSwitchErrorListener. The current vodPlayer gets destroy() before it is
     * replaced: by RtspMediaPlayer when frameDump is true, otherwise by NativeMediaPlayer.
     */
    void switchDecoder(boolean frameDump){
        Logger.debug("TcpAndMediaPlayerLib","playback switch to softdecode?"+frameDump);
        // Destroying first frees the old vod player before a new one is bound to the same
        // surfaceView.
        vodPlayer.destroy();
        if (frameDump) {
            if(PlayerConfig.verboseLog) {
                try {
                    // Exceptions from the toast are swallowed so the swap goes on.
                    Toast.makeText(context, "此机器不支持回放硬解，需定位！！！", Toast.LENGTH_LONG).show();
                } catch (Exception e) {}
            }
            vodPlayer = new RtspMediaPlayer(surfaceView, context);
        } else {
            vodPlayer = new NativeMediaPlayer(surfaceView, context);
        }
        vodPlayer.setOnCompletionListener(new SysSwitchCompletionListener(this));
        vodPlayer.setOnErrorListener(new SysSwitchErrorListener(this));
        // The new vod player is given the stored decode mode, scale type and size, so the
        // configured settings carry over.
        vodPlayer.setDecodeMode(decodeMode);
        vodPlayer.setScaleType(scaleType);
        vodPlayer.setWidth(width);
        vodPlayer.setHeight(height);

        // Toggling visibility makes Android recreate the surface around restart().
        surfaceView.setVisibility(View.GONE);
        restart();
        surfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    public synchronized int play(String url, int type, boolean autoPlay) throws PlayerException {
        // Each synchronized call takes a fresh id, which makes any pending SysSetMediaTask with an
        // older id give up.
        int mySeq = ++requestSeq;
        Logger.debug("TcpAndMediaPlayerLib","set media:"+url+",is live:"+liveMode+",playType:"+type);
        // Example: liveMode false and play(url, 0) gives isLive true, so the modes differ and the
        // task path is taken. play(url, 1) in vod mode with lastMediaUrl blank destroys vodPlayer,
        // waits 100 ms and plays directly.
        boolean isLive = type == 0;
        if (liveMode != isLive || (!TextUtils.isEmpty(lastMediaUrl.trim()) && lastMediaUrl != url)) {
            // tear down the current player in the background, then set the new media
            AsyncTask<?, ?, ?> task = new SysSetMediaTask(this,mySeq,isLive, url, type, autoPlay);
            TaskExecutor.execute(task);
        } else {
            if (!liveMode) {
                if (proxyEnabled) {
                    HttpMediaFileCacheMgr.getInstance().setItems(playList);
                    HttpMediaFileCacheMgr.getInstance().clearCache();
                }
                // The 100 ms sleep below runs while the lock is held, so concurrent play calls
                // wait behind it.
                vodPlayer.destroy();
                ThreadUtils.sleep(100L);
            }
            startPlayback(url, type, autoPlay);
        }
        return 0;
    }

    @Override
    public int play(String url, int type) throws PlayerException {
        // Uses the inherited autoPlay field for the third argument.
        return play(url,type,autoPlay);
    }

    @Override
    public void onMediaList(List<? extends PlaybackInfo> playList) {
        // Passed to HttpMediaFileCacheMgr only on a synchronous vod switch with the proxy enabled.
        this.playList = playList;
    }

    @Override
    public void onError(String host) {
        // Only records the host, which is later used to prefix relative vod urls and is handed to
        // the proxy.
        this.host = host;
    }

    @Override
    public int getVisibleHeight() {
        return liveMode?livePlayer.visibleHeight:vodPlayer.visibleHeight;
    }
    @Override
    public int getVisibleWidth() {
        return liveMode?livePlayer.visibleWidth:vodPlayer.visibleWidth;
    }
    @Override
    public int getVideoHeight() {
        return liveMode?livePlayer.videoHeight:vodPlayer.videoHeight;
    }
    @Override
    public int getVideoWidth() {
        return liveMode?livePlayer.videoWidth:vodPlayer.videoWidth;
    }

    void startPlayback(String url, int type, Boolean autoPlay) throws PlayerException {
        if (liveMode) {
            lastMediaUrl = url;
            livePlayer.play(url, type);
        } else {
            currentUrl = url;
            if (!currentUrl.startsWith(urlScheme)) {
                currentUrl = "http://" + host + "/" + url;
                url = currentUrl;
            }
            if(proxyEnabled&&!url.startsWith(proxyPrefix)){
                // The proxy server is created on first use if the constructor did not start one.
                if(proxyServer==null){
                    proxyServer = new HttpMediaProxy();
                    proxyServer.bindServer();
                    proxyServer.start();
                }
                String encodedUrl= FileUtils.getFileName(url);
                proxyServer.setHost(host);
                url=String.format("http://127.0.0.1:%s/%s",Integer.valueOf(proxyServer.getPort()),"---"+encodedUrl);
            }
            // A null autoPlay would throw NullPointerException when unboxed.
            vodPlayer.play(url, type,autoPlay.booleanValue());
        }
    }

    @Override
    public PlayerState getState() {
        return liveMode?livePlayer.getState():vodPlayer.getState();
    }

    @Override
    public long getDuration() {
        if (liveMode) {
            return 0L;
        } else {
            return 0L;
        }
    }

    @Override
    public void seekTo(long pts) {
        if (!liveMode) {
            vodPlayer.seekTo(pts);
        } else {
            livePlayer.seekTo(pts);
        }
    }

    @Override
    public void resume() {
        Logger.debug("TcpAndMediaPlayerLib","lib play");
        if (!liveMode) {
            vodPlayer.resume();
        } else {
            livePlayer.resume();
        }
        // This sets the wrapper's own state; getState() ignores it and asks the active player.
        state = PlayerState.PLAYER_PLAYING;
    }

    @Override
    public void pause() {
        Logger.debug("TcpAndMediaPlayerLib","lib pause");
        if (!liveMode) {
            vodPlayer.pause();
        } else {
            livePlayer.pause();
        }
        state = PlayerState.PLAYER_PAUSE;
    }

    @Override
    public void release() {
        if (liveMode) {
            // Only the active player is released, whereas destroy() handles both players and the
            // proxy.
            livePlayer.release();
        } else {
            vodPlayer.release();
        }
        state = PlayerState.PLAYER_STOP;
    }

    /**
     * Calls destroy() on both players regardless of mode, then stops the proxy and drops the
     * reference.
     */
    @Override
    public void destroy() {
        livePlayer.destroy();
        vodPlayer.destroy();
        if(null!=proxyServer){
            proxyServer.stop();
            proxyServer = null;
        }
        state = PlayerState.PLAYER_END;
    }

    @Override
    public boolean isPlaying() {
        return liveMode?livePlayer.isPlaying():vodPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return liveMode?livePlayer.isPaused():vodPlayer.isPaused();
    }

    @Override
    public boolean snapshot(String s) {
        return liveMode?livePlayer.snapshot(s):vodPlayer.snapshot(s);
    }

    @Override
    public long getCurrentPosition() {
        return liveMode?livePlayer.getCurrentPosition():vodPlayer.getCurrentPosition();
    }

    @Override
    public void onSizeChanged(DecoderFrameListener listener) {
        // Frame and size callbacks reach livePlayer only in live mode and are ignored otherwise.
        if (liveMode) {
            livePlayer.onSizeChanged(listener);
        }
    }

    @Override
    public void onBitmapReady(DecodedFrame frame) {
        if (liveMode) {
            livePlayer.onBitmapReady(frame);
        }
    }

    @Override
    public void relayout(int videoFPS) {
        if (liveMode) {
            livePlayer.relayout(videoFPS);
        }
    }

    @Override
    public void setDecodeMode(int decodeMode) {
        // Kept in decodeMode for switchDecoder. Null checks skip players not yet assigned.
        this.decodeMode = decodeMode;
        if(livePlayer!=null)livePlayer.setDecodeMode(decodeMode);
        if(vodPlayer!=null)vodPlayer.setDecodeMode(decodeMode);
    }

    @Override
    public void setScaleType(int scale_16_9) {
        super.setScaleType(scale_16_9);
        // Applied to both players, so a later mode switch finds the same scale type and size
        // already set.
        if(livePlayer!=null)livePlayer.setScaleType(scale_16_9);
        if(vodPlayer!=null)vodPlayer.setScaleType(scale_16_9);
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        if(livePlayer!=null)livePlayer.setWidth(width);
        if(vodPlayer!=null)vodPlayer.setWidth(width);
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        if(livePlayer!=null)livePlayer.setHeight(height);
        if(vodPlayer!=null)vodPlayer.setHeight(height);
    }

}
