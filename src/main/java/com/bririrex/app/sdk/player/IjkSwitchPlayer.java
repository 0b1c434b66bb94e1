/*
 * Puts two players behind one AbsMediaPlayer: a TcpDirectMediaPlayer for live streams and a
 * replaceable vod player, with calls routed to one of them by liveMode. play() picks the mode from
 * the play type, where 0 means live. It either switches on the caller's thread or hands the
 * teardown to an IjkSetMediaTask. That task later sets liveMode, restarts and submits
 * startPlayback through an IjkSetMediaJob. requestSeq is shared with the task so that a superseded
 * request stops at either stage. Vod completion and error callbacks return through the listener
 * classes to onFinish and fallbackToSoftDecode.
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

public class IjkSwitchPlayer extends AbsMediaPlayer implements MediaListListener, DecodeListener {
    AbsMediaPlayer   vodPlayer;
    TcpDirectMediaPlayer   livePlayer;
    public boolean liveMode   = true;
    /**
     * Read in play's synchronous vod path, in startPlayback and in IjkSetMediaTask. When true, vod
     * urls are rewritten to the local HttpMediaProxy and the file cache is cleared before a vod
     * switch.
     */
    public boolean proxyEnabled = false;
    /**
     * startPlayback does not send a vod url through the proxy if the url already starts with this
     * prefix.
     */
    public String  proxyPrefix = "http://127.0.0.1";
    /**
     * Incremented on each play call. A queued IjkSetMediaTask whose id no longer matches
     * is dropped.
     */
    int requestSeq = 0;
    public String urlScheme="http";
    /**
     * Holds the full vod url after host prefixing but before the proxy rewrite. onFinish reports
     * it and fallbackToSoftDecode replays it.
     */
    private String currentUrl="";
    /**
     * Set only on live playback. While it is non-blank, play() takes the asynchronous path unless
     * url is the very same String object, because the comparison uses !=.
     */
    private String lastMediaUrl = "";
    /**
     * Server address received through onError(String). It is used to build vod urls and is passed
     * to the proxy.
     */
    private String host = "";
    private List<? extends PlaybackInfo> playList;
    private HttpMediaProxy proxyServer;

    public IjkSwitchPlayer(SurfaceView surfaceView, Context context) {
        super(surfaceView, context);
        // The vod player type follows the global PlayerConfig.frameDump. fallbackToSoftDecode sets
        // that flag to true, so instances built after a fallback start with RtspMediaPlayer.
        livePlayer = new TcpDirectMediaPlayer(surfaceView, context, true);
        if(PlayerConfig.frameDump){
            vodPlayer = new RtspMediaPlayer(surfaceView,context);
        }else{
            vodPlayer = new IjkVideoPlayer(surfaceView, context);
        }
        // IjkVideoPlayer takes ijk IMediaPlayer listeners through its own setters, and any other
        // vod player takes the Android MediaPlayer pair. Both pairs lead to onFinish and
        // fallbackToSoftDecode.
        if(vodPlayer instanceof IjkVideoPlayer){
            IjkVideoPlayer playerImpl = (IjkVideoPlayer) vodPlayer;
            playerImpl.setOnCompletionListener(new IjkCompletionListener(this));
            playerImpl.setOnErrorListener(new IjkErrorListener(this));
        }else{
            vodPlayer.setOnCompletionListener(new SysCompletionListener(this));
            vodPlayer.setOnErrorListener(new SysErrorListener(this));
        }
        if(proxyEnabled){
            proxyServer = new HttpMediaProxy();
            proxyServer.bindServer();
            proxyServer.start();
        }
    }

    public IjkSwitchPlayer(SurfaceView surfaceView, Context context, boolean showCache) {
        this(surfaceView,context);
        this.ready = showCache;
    }

    /**
     * 播放完成
     */
    @Override
    public void onFinish() {
        // Posts event 4098 to EventHandler with the file name of currentUrl under "url".
        // currentUrl changes only on vod playback, so it names the last vod media, or is empty if
        // none has played.
        Bundle b = new Bundle();
        String playUrl = FileUtils.getFileName(currentUrl);
        b.putString("url", playUrl);
        Logger.debug("TcpAndIjkPlayerLib", "the url is end ,switch next,cur is:"+playUrl);
        EventHandler.getInstance().callback(4098, b);
    }

    /**
     * Sets the global frameDump first, swaps in a RtspMediaPlayer, then replays currentUrl as type
     * 1 with autoPlay false. Type 1 makes play() treat the request as vod. currentUrl already
     * starts with "http", so startPlayback does not prefix it a second time.
     */
    final void fallbackToSoftDecode() {
        PlayerConfig.frameDump = true;
        switchDecoder(true);
        try {
            play(currentUrl,1,false);
        } catch (PlayerException e) {
            Logger.error("TcpAndIjkPlayerLib",e);
        }
    }

    @Override
    public void restart() {
        if (liveMode) {
            // Only the player of the current mode is restarted. Callers hide and reshow
            // surfaceView around this call.
            livePlayer.restart();
        } else {
            vodPlayer.restart();
        }
    }
    /**
     * The current vodPlayer gets destroy() before it is replaced.
     */
    private void switchDecoder(boolean softDecode){
        Logger.debug("TcpAndIjkPlayerLib","playback switch to softdecode?"+softDecode);
        // The old vod player is destroyed before its replacement is built on the same surfaceView.
        vodPlayer.destroy();
        if (softDecode) {
            if(PlayerConfig.verboseLog) {
                try {
                    // Any exception thrown while showing the toast is swallowed, so the decoder
                    // switch still completes.
                    Toast.makeText(context, "此机器不支持回放硬解，需定位！！！", Toast.LENGTH_LONG).show();
                } catch (Exception e) {}
            }
            vodPlayer = new RtspMediaPlayer(surfaceView, context);
        } else {
            vodPlayer = new IjkVideoPlayer(surfaceView, context);
        }
        // Uses the same listener wiring as the constructor, so the new player keeps reporting
        // completion and errors here.
        if(vodPlayer instanceof IjkVideoPlayer){
            IjkVideoPlayer playerImpl = (IjkVideoPlayer) vodPlayer;
            playerImpl.setOnCompletionListener(new IjkCompletionListener(this));
            playerImpl.setOnErrorListener(new IjkErrorListener(this));
        }else{
            vodPlayer.setOnCompletionListener(new SysCompletionListener(this));
            vodPlayer.setOnErrorListener(new SysErrorListener(this));
        }
        // Copies the stored decode mode, scale type and size to the replacement, so it matches the
        // settings given to the old player.
        vodPlayer.setDecodeMode(decodeMode);
        vodPlayer.setScaleType(scaleType);
        vodPlayer.setWidth(width);
        vodPlayer.setHeight(height);

        // Hiding and then showing the SurfaceView around restart() makes Android destroy and
        // recreate its surface.
        surfaceView.setVisibility(View.GONE);
        restart();
        surfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    public synchronized int play(String url, int type, boolean autoPlay) throws PlayerException {
        // play is synchronized, so each call gets a distinct id. An IjkSetMediaTask that holds an
        // older id stops once this call has run.
        int mySeq = ++requestSeq;
        Logger.debug("TcpAndIjkPlayerLib","set media:"+url+",is live:"+liveMode+",playType:"+type);
        // Example: while liveMode is true, play(url, 1) gives isLive false, the modes differ, and
        // the task path runs. A second live play with another url also goes through the task,
        // because the first live play set lastMediaUrl.
        boolean isLive = type == 0;
        if (liveMode != isLive || (!TextUtils.isEmpty(lastMediaUrl.trim()) && lastMediaUrl != url)) {
            // tear down the current player in the background, then set the new media
            AsyncTask<?, ?, ?> task = new IjkSetMediaTask(this, mySeq, isLive, url, type, autoPlay);
            // Returns at once, and playback starts later on a VThreadPool thread. The 0 returned
            // below therefore does not report the outcome.
            TaskExecutor.execute(task);
        } else {
            // On vod reuse, the cache manager gets the list from onMediaList and is cleared, and
            // vodPlayer gets destroy(). The caller then blocks for 100 ms while still holding the
            // lock, before the new media is set.
            if (!liveMode) {
                if (proxyEnabled) {
                    HttpMediaFileCacheMgr.getInstance().setItems(playList);
                    HttpMediaFileCacheMgr.getInstance().clearCache();
                }
                vodPlayer.destroy();
                ThreadUtils.sleep(100L);
            }
            // Runs on the caller's thread while the lock is still held.
            startPlayback(url, type, autoPlay);
        }
        return 0;
    }

    @Override
    public int play(String url, int type) throws PlayerException {
        // Passes the inherited autoPlay field as the third argument.
        return play(url,type,autoPlay);
    }

    @Override
    public void onMediaList(List<? extends PlaybackInfo> playList) {
        // Stored only to hand to the file cache manager on a synchronous vod switch with the proxy
        // enabled.
        this.playList = playList;
    }

    @Override
    public void onError(String host) {
        this.host = host;
    }


    @Override
    public int getVisibleHeight() {
        // Size getters read fields of the player that matches liveMode. Their values change once
        // IjkSetMediaTask flips the mode.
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
                if(proxyServer==null){
                    proxyServer = new HttpMediaProxy();
                    proxyServer.bindServer();
                    proxyServer.start();
                }
                String encodedUrl= FileUtils.getFileName(url);
                proxyServer.setHost(host);
                url=String.format("http://127.0.0.1:%s/%s",Integer.valueOf(proxyServer.getPort()),"---"+encodedUrl);
            }
            // autoPlay is unboxed here, so a null Boolean would throw NullPointerException.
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
        Logger.debug("TcpAndIjkPlayerLib","lib play");
        if (!liveMode) {
            vodPlayer.resume();
        } else {
            livePlayer.resume();
        }
        // resume, pause and release set the wrapper's own state field after forwarding. getState()
        // does not read that field; it asks the active player instead.
        state = PlayerState.PLAYER_PLAYING;
    }

    @Override
    public void pause() {
        Logger.debug("TcpAndIjkPlayerLib","lib pause");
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
            // Only the active player is released, unlike destroy(), which tears down both players.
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
        // Decoder callbacks are forwarded only in live mode; in vod mode they are dropped.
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
        this.decodeMode = decodeMode;
        // The value is stored in decodeMode so switchDecoder can pass it to a replacement vod
        // player. The null checks skip any player not yet assigned.
        if(livePlayer!=null)livePlayer.setDecodeMode(decodeMode);
        if(vodPlayer!=null)vodPlayer.setDecodeMode(decodeMode);
    }

    @Override
    public void setScaleType(int scale_16_9) {
        // Sent to both players, not just the active one, so a mode switch keeps the same scale
        // type, size and surface.
        super.setScaleType(scale_16_9);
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

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        super.setSurfaceView(surfaceView);
        if(livePlayer!=null)livePlayer.setSurfaceView(surfaceView);
        if(vodPlayer!=null)vodPlayer.setSurfaceView(surfaceView);
    }

}
